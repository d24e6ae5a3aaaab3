/*
 * Horizontal tab strip of channels with an extension button. refreshChannels rebuilds one item
 * view per record flagged isSelected, marks the initial item, and schedules a delayed scroll
 * toward it. A tap on an item restyles the items, scrolls the chosen one into view and, when its
 * position differs from mIndex, reports it through ChannelChangedListener. Touches on the strip
 * and its items also report drag start and stop to an IDragStateListener. mIndex is the shared
 * current position: taps, selecteChannelByIndex and setIndex write it, and getCurrentChannelName
 * reads it.
 */
package com.veldalio.newsapp.ui.control.categorybar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalio.newsapp.R;
import com.veldalio.newsapp.data.db.HomePageChannelRecord;
import com.veldalio.newsapp.ui.IDragStateListener;

import java.util.List;

public class CategoryBar extends RelativeLayout {

    /**
     * 栏目项之间的水平间距
     */
    private int MARGINS_LEFT = 2;

    /**
     * 栏目的扩展按钮
     */
    private Button mButtonExt;

    /**
     * 栏目栏中所有的栏目项
     */
    private LinearLayout mLayoutChannels;


    /**
     * 栏目条向右滑动的区域
     */
    private HorizontalScrollView mChannelsHScroll;

    /**
     * -1 means no item has been chosen yet. setChannels doesn't change it, so after a refresh it
     * keeps the old value until a tap, selecteChannelByIndex or setIndex updates it.
     */
    private int mIndex = -1;//当前栏目项的下标

    /**
     * 拖动状态的监听
     */
    private IDragStateListener mDragListener;

    public void setDragListener(IDragStateListener dragListener) {
        mDragListener = dragListener;
    }

    /**
     * Reports a drag start with both flags false; with no listener set, this and stopDrag do
     * nothing.
     */
    private void startDrag() {
        if (mDragListener != null) {
            mDragListener.onStartDrag(false, false);
        }
    }

    private void stopDrag() {
        if (mDragListener != null) {
            mDragListener.onStopDrag();
        }
    }


    public CategoryBar(Context context) {
        this(context, null);
    }


    public CategoryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first because it inflates the layout that contains pnlCategories.
        init(context);
        mLayoutChannels = (LinearLayout) findViewById(R.id.pnlCategories);
        // Never consumes the event; it only reports when a touch on the strip begins and ends.
        mLayoutChannels.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("SlideConflict", "HorizontalScrollView onTouch " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startDrag();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopDrag();
                        break;
                }
                return false;
            }

        });
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.control_category_bar, this);
        mButtonExt = (Button) findViewById(R.id.butExt);
        mButtonExt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forwards through a field, so the caller can set or replace the listener after
                // construction.
                mExtButtonOnClickListener.onClick(v);
            }
        });
        mChannelsHScroll = (HorizontalScrollView) findViewById(R.id.channelsHScroll);
    }


    private OnClickListener mExtButtonOnClickListener;

    /**
     * 扩展按钮的监听
     *
     * @param listener
     */
    public void setExtButtonOnClickLinstener(OnClickListener listener) {
        this.mExtButtonOnClickListener = listener;
    }


    private ChannelChangedListener mListener;

    public interface ChannelChangedListener {
        void channelSelected(int index);
    }

    public void setChannelChangedListener(ChannelChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * 用于显示栏目对应的title
     *
     * @param homePageChannelList 所有栏目
     * @param index               选中栏目的下标
     */
    private void setChannels(List<HomePageChannelRecord> homePageChannelList, int index) {

        // A null or empty list hides the whole bar and leaves the previous items in place.
        if (homePageChannelList == null || homePageChannelList.isEmpty()) {
            this.setVisibility(View.GONE);
            return;
        }
        mLayoutChannels.removeAllViews();

        // Records with isSelected false get no item, so child positions count only flagged records
        // and can differ from list positions.
        for (HomePageChannelRecord chanel : homePageChannelList) {
            if (chanel.isSelected) {
                CategoryBarChannelItemView itemView = new CategoryBarChannelItemView(getContext());
                TextView categoryTextView = itemView.getChannelTextView();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(MARGINS_LEFT, 0, 0, 0);
                itemView.setLayoutParams(params);
                categoryTextView.setText(chanel.channelName);
                itemView.setOnTouchListener(new OnTouchListener() {//给View设置触摸监听器
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        boolean ret = false;
                        Log.d("SlideConflict", "categoryTextView onTouch " + event.getAction());
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startDrag();
                                // Consuming ACTION_DOWN is what makes this item receive the UP or
                                // CANCEL that follows.
                                ret = true;
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                stopDrag();
                                break;
                            case MotionEvent.ACTION_UP:
                                // Deselects every other item and selects the touched one by its
                                // position, which also notifies the listener if that position
                                // changed.
                                for (int i = 0; i < mLayoutChannels.getChildCount(); i++) {
                                    View localView = mLayoutChannels.getChildAt(i);
                                    if (localView != v)
                                        setChannelViewSelected(localView, false);
                                    else {
                                        setChannelViewSelectedByIndex(i);
                                    }
                                }
                                stopDrag();
                                ret = true;
                                break;
                        }
                        return ret;
                    }
                });
                itemView.setTag(chanel.channelName);
                mLayoutChannels.addView(itemView);
            }
        }

        { // 初始化选中项
            // An index outside 0 to childCount-1 falls back to the first child; for example, index
            // 5 with three items marks item 0.
            if (index >= 0 && index < mLayoutChannels.getChildCount())
                setChannelViewSelected(mLayoutChannels.getChildAt(index), true);
            else
                setChannelViewSelected(mLayoutChannels.getChildAt(0), true);
        }
        {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击栏目项时，选中当前栏目项
     *
     * @param index
     */
    private void setChannelViewSelectedByIndex(int index) {
        // Out-of-range indexes are ignored, and when index equals mIndex nothing is restyled or
        // reported.
        if (index < 0 || index >= mLayoutChannels.getChildCount()) {
            return;
        }
        if (mIndex != index) {
            mIndex = index;
            setChannelViewSelected(mLayoutChannels.getChildAt(mIndex), true);
            mListener.channelSelected(mIndex);
        }
    }

    /**
     * 控制栏目项选中或非选中的样式
     *
     * @param v
     * @param isSelected 是否选中
     */
    private void setChannelViewSelected(View v, boolean isSelected) {
        if (v != null) {
            CategoryBarChannelItemView itemView = (CategoryBarChannelItemView) v;
            itemView.setSelected(isSelected);
            if (isSelected) {
                // left is the item's position inside the visible window. For example, with scrollX
                // 100 and item left 80, left is -20, so the strip moves 20 left. With left 300,
                // width 80 and window 350, the item overflows by 30, so the strip scrolls 30 right
                // and its right edge becomes visible.
                int scrollX = mChannelsHScroll.getScrollX();
                int left = itemView.getLeft() - scrollX;
                int scrollWidth = mChannelsHScroll.getWidth();
                int viewWidth = itemView.getWidth();
                if (left < 0) {
                    mChannelsHScroll.smoothScrollBy(left, 0);
                } else if (left + viewWidth > scrollWidth) {
                    mChannelsHScroll.smoothScrollBy(itemView.getWidth() - (scrollWidth - left), 0);
                }
            }
        }
    }

    /**
     * 通过栏目项布局下标平滑滚动到指定位置
     *
     * @param index
     */
    public void smoothScrollByIndex(int index) {
        if (index < 0 || index >= mLayoutChannels.getChildCount()) {
            return;
        }
        // The target is the sum of width plus margin over all earlier items. Widths 60 and 70 with
        // margin 2 give 134 for index 2; when already scrolled to 50, the strip moves by 84.
        int scrollWidth = 0;
        for (int i = 0; i < index; i++) {
            View itemView = mLayoutChannels.getChildAt(i);
            scrollWidth = scrollWidth + itemView.getWidth() + MARGINS_LEFT;
        }
        int currentScrollWidth = mChannelsHScroll.getScrollX();
        int offScrollWidth = scrollWidth - currentScrollWidth;
        mChannelsHScroll.smoothScrollBy(offScrollWidth, 0);
    }

    /**
     * 根据数组下标选中栏目项
     *
     * @param index
     */
    public void selecteChannelByIndex(int index) {
        // Unlike a tap, this restyles the items without notifying ChannelChangedListener. It does
        // nothing when index already equals mIndex.
        if (index < 0 || index >= mLayoutChannels.getChildCount()) {
            return;
        }
        if (mIndex != index) {
            mIndex = index;
            View v = mLayoutChannels.getChildAt(index);
            for (int i = 0; i < mLayoutChannels.getChildCount(); i++) {
                View localView = mLayoutChannels.getChildAt(i);
                setChannelViewSelected(localView, localView == v);
            }
        }
    }

    /**
     * 更新栏目栏，并滚动到选中的栏目
     *
     * @param homePageChannelList 所有栏目
     * @param index               选中栏目的下标
     */
    public void refreshChannels(List<HomePageChannelRecord> homePageChannelList, int index) {
        setChannels(homePageChannelList, index);
        scroollToSelectedItem(index);
    }

    /**
     * 延迟滚动到选中的栏目项
     */
    public void scroollToSelectedItem(final int index) {
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one. The 500 ms delay lets newly added items be laid out, because getWidth
        // returns 0 before layout.
        new Handler() {
            public void handleMessage(Message msg) {
                int scrollWidth = 0;
                // An index beyond the child count scrolls to the first item, which setChannels
                // marks for such an index.
                for (int i = 0; i < index && index < mLayoutChannels.getChildCount(); i++) {
                    int w = mLayoutChannels.getChildAt(i).getWidth();
                    scrollWidth = scrollWidth + w + MARGINS_LEFT;
                }
                // scrollTo jumps without animation; the vertical value is this bar's own scroll,
                // not the scroll view's.
                mChannelsHScroll.scrollTo(scrollWidth, getScrollY());
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 获取当前栏目的标题
     *
     * @return
     */
    public String getCurrentChannelName() {
        // The tag holds the channel name stored when the item was built in setChannels.
        if (mIndex >= 0 && mIndex < mLayoutChannels.getChildCount())
            return (String) mLayoutChannels.getChildAt(mIndex).getTag();
        return null;
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    /**
     * Only stores the position; no item is restyled or scrolled.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * @return 栏目条向右滑动的距离
     */
    public int getChannelsScrollX() {
        return mChannelsHScroll.getScrollX();
    }

    /**
     * 栏目条滚动到指定位置。
     *
     * @param x
     * @param y
     */
    public void channleScrollTo(int x, int y) {
        mChannelsHScroll.scrollTo(x, y);
    }

}
