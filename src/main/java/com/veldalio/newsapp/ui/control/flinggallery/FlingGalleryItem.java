/*
 * Lays out three rows of two subscription cells, fills them from one page of data, and turns a
 * short, nearly still touch on a cell into a click callback. Only the listener constructor runs
 * init, which inflates the six cells once, caches their child views in tags and adds them to the
 * rows. For each page, createView records the cell count and shows or hides rows and cells;
 * updateView then binds that many subscriptions and fills mViewContainer. onInterceptTouchEvent
 * finds the touched cell and, on a click, marks its subscription read, saves it through
 * MySubscriptionDBEngine and calls the listener.
 */
package com.veldalio.newsapp.ui.control.flinggallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.init.MySubscription;
import com.veldalio.newsapp.init.db.MySubscriptionDBEngine;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
class FlingGalleryItem extends LinearLayout {

    private static final boolean DEBUG        = false;
    private static final String TAG          = "FlingGalleryItem";
    /**
     * Two columns by three rows give six cells; getChildView flattens them row by row, so cell
     * index i sits at row i / 2, column i % 2.
     */
    private static final int NUM_COLUMNS = 2;   // item中列数目
    private static final int NUM_ROW = 3;       // item中行数目
    private static final int ROW_INDEX_1 = 1;
    private static final int ROW_INDEX_2 = 2;
    private static final int ROW_INDEX_3 = 3;
    /**
     * Cell count set by createView; updateView requires its array to have exactly this length.
     */
    private int mViewCount;
    /**
     * A subscription with exactly this name is drawn as the add button, and clicking it reports a
     * null subscription.
     */
    public static final String TAG_ADD = "+";

    private LinearLayout mRow1;
    private LinearLayout mRow2;
    private LinearLayout mRow3;
    private Resources mRes;
    /**
     * Inflated once in init and reused for every page this item shows.
     */
    private View[][] mChildView = new View[NUM_ROW][NUM_COLUMNS];
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Maps cell index to the subscription bound there by the last updateView; a click on a cell
     * without an entry is ignored.
     */
    private HashMap<Integer, MySubscription> mViewContainer;
    /**
     * Static, so it is built by the first item initialised and shared by every later one.
     */
    private static DisplayImageOptions options;

    public FlingGalleryItem(Context context) {
        super(context);
    }

    public FlingGalleryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor calls init; the other two leave the rows and cells unset.
     */
    public FlingGalleryItem(Context context, FlingGalleryItemOnClickListener listener) {
        super(context);
        mListener = listener;
        init(context);
    }

    private int mHorizontalPadding;
    private int mMarginTop;
    private int mHorizontalSpacing;

    private int mMarginParentTop;

    // ----------------------------------------------------------------------------
    private void init(Context context) {
        //configuration image loading
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.droidtools_default_pic)
                    .showImageForEmptyUri(R.drawable.droidtools_default_pic)
                    .showImageOnFail(R.drawable.droidtools_default_pic)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        mContext = context;
        mRes = context.getResources();
        mInflater = LayoutInflater.from(context);
        mViewContainer = new HashMap<>();
        // 生成各子项视图
        for (int j = 0; j < mChildView.length; j++) {
            for (int i = 0; i < mChildView[0].length; i++) {
                mChildView[j][i] = parserChildView(mInflater.inflate(R.layout.news_center_grid_item, null,
                        false));
            }
        }
        mHorizontalPadding = (int) mRes.getDimension(R.dimen.news_center_gridview_horizontal_padding);
        mMarginParentTop = (int) mRes.getDimension(R.dimen.news_center_gridview_to_paremt_margin_top);
        // container margin top=container spacing
        mMarginTop = (int) mRes.getDimension(R.dimen.news_center_gridview_margin_top);
        mHorizontalSpacing = (int) mRes.getDimension(R.dimen.news_center_gridview_horizontal_spacing);

        // Must run after the dimensions are read and the cells inflated above, since it uses both.
        configuration();

    }

    /**
     * The left cell's right margin and the right cell's left margin are both mHorizontalSpacing,
     * so the gap between the two cells is twice that value; the first row is offset from the top
     * by mMarginParentTop, the others by mMarginTop.
     */
    private void configuration() {
        this.setOrientation(LinearLayout.VERTICAL);
        /**
         * 布局内容：
         * 结构：总LinearLayout（垂直）-> 三个LinearLayout(水平)，每行有2个子项
         */
        LinearLayout.LayoutParams params;

        mRow1 = new LinearLayout(mContext);
        mRow1.setOrientation(LinearLayout.HORIZONTAL);
        params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mMarginParentTop;
        params.leftMargin = mHorizontalPadding;
        params.rightMargin = mHorizontalPadding;
        mRow1.setLayoutParams(params);
        LinearLayout.LayoutParams params0, params1;
        params0 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params0.rightMargin = mHorizontalSpacing;
        params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = mHorizontalSpacing;
        mRow1.addView(mChildView[0][0], params0);
        mRow1.addView(mChildView[0][1], params1);
        this.addView(mRow1);

        // No orientation is set here or for mRow3, so both use the LinearLayout default,
        // horizontal, like mRow1.
        mRow2 = new LinearLayout(mContext);
        params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mMarginTop;
        params.leftMargin = mHorizontalPadding;
        params.rightMargin = mHorizontalPadding;
        mRow2.setLayoutParams(params);
        params0 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params0.rightMargin = mHorizontalSpacing;
        params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = mHorizontalSpacing;
        mRow2.addView(mChildView[1][0], params0);
        mRow2.addView(mChildView[1][1], params1);
        this.addView(mRow2);

        mRow3 = new LinearLayout(mContext);
        params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = mMarginTop;
        params.leftMargin = mHorizontalPadding;
        params.rightMargin = mHorizontalPadding;
        mRow3.setLayoutParams(params);
        params0 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params0.rightMargin = mHorizontalSpacing;
        params1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = mHorizontalSpacing;
        mRow3.addView(mChildView[2][0], params0);
        mRow3.addView(mChildView[2][1], params1);
        this.addView(mRow3);
    }

    /**
     * 根据子项个数设置各行及各子项的可见性
     */

    public void createView(int viewCount) {
        mViewCount = viewCount;
        int row = viewCount / NUM_COLUMNS;
        int column = viewCount % NUM_COLUMNS;
        // 不能整除时多占一行
        if (column > 0 || viewCount == 0) {
            row++;
        }
        switch (row) {
            case ROW_INDEX_1:
            /* 设置row1展现item数量 */
                mRow1.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so unused rows keep their space and the item's
                // height stays the same from page to page.
                mRow2.setVisibility(View.INVISIBLE);
                mRow3.setVisibility(View.INVISIBLE);

                if (column != 0)
                    mRow1.getChildAt(column).setVisibility(View.INVISIBLE);
                else {
                    for (int i = 0; i < mRow1.getChildCount(); i++) {
                        mRow1.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ROW_INDEX_2:
            /* 设置row2展现item数量 */
                mRow1.setVisibility(View.VISIBLE);
                mRow2.setVisibility(View.VISIBLE);
                mRow3.setVisibility(View.INVISIBLE);

                // Earlier rows are made fully visible again, since a previous page may have hidden
                // one of their cells.
                for (int i = 0; i < mRow1.getChildCount(); i++) {
                    mRow1.getChildAt(i).setVisibility(View.VISIBLE);
                }
                if (column != 0)
                    mRow2.getChildAt(column).setVisibility(View.INVISIBLE);
                else {
                    for (int i = 0; i < mRow2.getChildCount(); i++) {
                        mRow2.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                break;
            case ROW_INDEX_3:
            /* 设置row3展现item数量 */
                mRow1.setVisibility(View.VISIBLE);
                mRow2.setVisibility(View.VISIBLE);
                mRow3.setVisibility(View.VISIBLE);

                for (int i = 0; i < mRow1.getChildCount(); i++) {
                    mRow1.getChildAt(i).setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < mRow2.getChildCount(); i++) {
                    mRow2.getChildAt(i).setVisibility(View.VISIBLE);
                }
                if (column != 0)
                    mRow3.getChildAt(column).setVisibility(View.INVISIBLE);
                else {
                    for (int i = 0; i < mRow3.getChildCount(); i++) {
                        mRow3.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                // Reached when viewCount is above six or negative.
                throw new IllegalStateException();
        }
    }

    /**
     * A null array leaves the cells as they were; otherwise createView must already have been
     * called with the same length.
     */
    public void updateView(final MySubscription[] container) {
        if (container == null)
            return;
        if (mViewCount != container.length)
            throw new IllegalArgumentException("container length must be equal to mViewCount !");
        else {
            // Cleared so entries from a previous, longer page cannot make now-unused cells
            // clickable.
            mViewContainer.clear();
            ViewHolder viewHolder;
            View[] views = getChildView();
            for (int i = 0; i < container.length; i++) {
                View view = views[i];

                if (view.getTag() != null) {
                    viewHolder = (ViewHolder) view.getTag();
                } else {
                    viewHolder = (ViewHolder) parserChildView(view).getTag();
                }
                final LinearLayout backgroundLayout = viewHolder.mBackgroundLayout;
                mViewContainer.put(i, container[i]);

                // Returns true so the cell consumes its own touches; it only toggles the pressed
                // look, and clicks are detected in onInterceptTouchEvent.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (backgroundLayout != null) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    backgroundLayout.setPressed(true);
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                    backgroundLayout.setPressed(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                        return true;
                    }
                });

                // The add item's own entry is already in mViewContainer, but items after it are
                // neither drawn nor entered, so they cannot be clicked.
                if (TextUtils.equals(container[i].getName(), TAG_ADD)) {
                    // 添加项之后不再处理其余子项
                    viewHolder.mLogo.setImageResource(R.drawable.news_subscription_logo_add);
                    viewHolder.mLogo.setVisibility(View.VISIBLE);
                    viewHolder.mLogoText.setVisibility(View.GONE);
                    viewHolder.mNameLayout.setVisibility(View.GONE);
                    return;
                } else {
                    // Clears any image left from this cell's previous subscription before either
                    // branch below sets the logo.
                    viewHolder.mLogo.setImageDrawable(null);
                    viewHolder.mNameLayout.setVisibility(View.VISIBLE);
                    // Without a logo URL the name is drawn as text in the logo area instead.
                    if (TextUtils.isEmpty(container[i].getLogo())) {
                        viewHolder.mLogoText.setText(container[i].getName());
                        viewHolder.mLogoText.setVisibility(View.VISIBLE);
                        viewHolder.mLogo.setVisibility(View.GONE);
                    } else {
                        // Loads asynchronously with the shared options, which show a default
                        // picture while loading, for an empty URI and on failure.
                        ImageLoader.getInstance().displayImage(container[i].getLogo(), viewHolder.mLogo, options);
                        viewHolder.mLogoText.setVisibility(View.GONE);
                        viewHolder.mLogo.setVisibility(View.VISIBLE);
                    }
                    Log.i(TAG, container[i].toString());
                    // The unread indicator (the layout's dot) is removed for a read subscription
                    // and put back for an unread one, as a cell is reused across pages.
                    if (container[i].isRead()) {
                        viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    } else {
                        viewHolder.mName.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.presence_online, 0);
                    }
                    viewHolder.mName.setText(container[i].getName());
                }
            }
        }
    }

    // -----------------------------------------------------------------------------------
    private class ViewHolder {
        /**
         * Child views of one cell, found once by parserChildView and kept in the cell's tag.
         */
        LinearLayout mNameLayout;
        LinearLayout mBackgroundLayout;
        ImageView mLogo;
        TextView mLogoText;
        TextView mName;
    }

    // --------------------------------------------------------------------------------------------
    // 捕捉用户对子项的点击操作
    // --------------------------------------------------------------------------------------------
    private static final int CLICK_DIST = 50;
    private static final int CLICK_TIME_SPAN = 400;
    /**
     * Cell index under the last down event, or -1 if none; the up event acts on this cell, not on
     * the one under the up point.
     */
    private int selectPos = -1;
    FlingGalleryItemOnClickListener mListener = null;
    private int dist = -1;                    // down、up两次touch事件间的距离
    private long span = -1;            // 两次touch事件间的时间间隔
    private float startX = 0, startY = 0;            // 记录down事件的坐标
    private long startTime = 0; // down事件的事件时间

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always returns false, so events still reach the cells; this method only watches them.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selectPos = getSelectPosition(ev.getRawX(), ev.getRawY());
                if (selectPos != -1) {
                    startX = ev.getRawX();
                    startY = ev.getRawY();
                    startTime = System.currentTimeMillis();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 比较down、up两个事件
                if (selectPos != -1) {
                    // Worked example: down at (100, 100) and up at (130, 140) give a distance of
                    // 50, which is not below CLICK_DIST, so no click fires.
                    dist = (int) Math.sqrt((startX - ev.getRawX()) * (startX - ev.getRawX())
                            + (startY - ev.getRawY()) * (startY - ev.getRawY()));
                    span = System.currentTimeMillis() - startTime;
                    if (dist < CLICK_DIST && span < CLICK_TIME_SPAN) {// 点移动距离小于允许值，且点击时间小于最大允许值
                        MySubscription container = mViewContainer.get(selectPos);
                        if (container == null) {// 未填充内容的子项
                            break;
                        }
                        if (TextUtils.equals(TAG_ADD, container.getName())) {// Add container
                            if (mListener != null) {
                                // The add cell reports a null subscription.
                                mListener.onItemClick(null);
                            }
                        } else {
                            // Marked read and saved before the callback, so a later updateView
                            // with this object draws it without the unread indicator.
                            container.setRead(true);
                            new MySubscriptionDBEngine(mContext).updateRecord(container);
                            if (mListener != null)
                                mListener.onItemClick(container);
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 获得触摸点所选的view位置
     *
     * @param x
     * @param y
     */
    private int getSelectPosition(float x, float y) {
        // Returns the first cell, in row order, whose global visible rectangle contains the point,
        // or -1 when none does.
        View[] views = getChildView();
        for (int i = 0; i < views.length; i++) {
            Rect visibleRect = new Rect();
            View view = views[i];
            view.getGlobalVisibleRect(visibleRect);
            if (visibleRect.contains((int) x, (int) y))
                return i;
        }
        return -1;
    }

    private View parserChildView(View view) {
        // Builds the holder only once per view; a view that already has a tag is returned
        // unchanged.
        if (view.getTag() == null) {
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.mLogo = (ImageView) view.findViewById(R.id.news_center_logo);
            viewHolder.mLogoText = (TextView) view.findViewById(R.id.news_center_logo_text);
            viewHolder.mBackgroundLayout = (LinearLayout) view.findViewById(R.id.news_subscription_background_layout);
            viewHolder.mNameLayout = (LinearLayout) view.findViewById(R.id.news_subscription_name_layout);
            viewHolder.mName = (TextView) view.findViewById(R.id.news_subscription_name);
            view.setTag(viewHolder);
        }
        return view;
    }


    /**
     * Flattens the 3 by 2 grid into six views in row order: mChildView[2][1] lands at index 2 * 2
     * + 1 = 5.
     */
    public View[] getChildView() {
        View[] view = new View[mChildView.length * mChildView[0].length];
        for (int j = 0; j < mChildView.length; j++) {
            for (int i = 0; i < mChildView[0].length; i++) {
                view[mChildView[0].length * j + i] = mChildView[j][i];
            }
        }
        return view;

    }
}
