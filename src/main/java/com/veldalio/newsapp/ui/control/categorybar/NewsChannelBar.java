/*
 * A horizontally scrolling row of channel items, built from a NewsChannel list where only channels
 * flagged as selected become items. Touches on the row or on an item send start and stop drag
 * events to an optional IDragStateListener. A tap on an item selects it, scrolls it fully into
 * view and reports its position to the ChannelChangedListener. mIndex is the selected position
 * shared by setChannels, tap handling, selecteChannelByIndex and getCurrentChannelName.
 * refreshChannels rebuilds the row and then schedules a delayed scroll, because item widths are
 * only known after layout.
 */
package com.veldalio.newsapp.ui.control.categorybar;

import android.content.Context;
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
import com.veldalio.newsapp.init.NewsChannel;
import com.veldalio.newsapp.ui.IDragStateListener;

import java.util.List;

/**
 * Horizontal bar of channel items; mIndex is the selected child position, or -1 before the bar is
 * filled.
 */
public class NewsChannelBar extends RelativeLayout {

    /**
     * Every child is a CategoryBarChannelItemView, because setChannelViewSelected casts each child
     * to that type.
     */
    private LinearLayout mLayoutChannels;

    private Button mButtonExt;
    private HorizontalScrollView mChannelsHScroll;
    /**
     * The left margin in pixels given to each item. The offset sums in the scroll methods add it
     * once per item so they match the laid-out positions.
     */
    private int MARGINS_LEFT = 2;

    public interface ChannelChangedListener {
        void channelSelected(int index);
    }

    private ChannelChangedListener mListener;
    private int mIndex = -1;
    private OnClickListener mExtButtonOnClickListener;

    public NewsChannelBar(Context context) {
        this(context, null);
    }

    /**
     * Optional; startDrag and stopDrag do nothing while it is null.
     */
    private IDragStateListener mDragListener;

    public void setDragListener(IDragStateListener dragListener) {
        this.mDragListener = dragListener;
    }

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

    public NewsChannelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init inflates the layout, so it must run before pnlCategories can be found.
        init(context);
        mLayoutChannels = (LinearLayout) findViewById(R.id.pnlCategories);
        // Returning false leaves the event unconsumed, so the enclosing scroll view keeps handling
        // the gesture.
        mLayoutChannels.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("SlideConflict", "HorizontalScrollView onTouch " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startDrag();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        stopDrag();
                        break;
                    }
                }
                return false;
            }
        });
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.control_category_bar, this);

        mButtonExt = (Button) findViewById(R.id.butExt);
        mButtonExt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so setExtButtonOnClickLinstener must be called before
                // the button can be clicked.
                mExtButtonOnClickListener.onClick(v);

            }
        });
        mChannelsHScroll = (HorizontalScrollView) findViewById(R.id.channelsHScroll);
    }

    /**
     * 设置扩展按钮的监听
     *
     * @param listener
     */
    public void setExtButtonOnClickLinstener(OnClickListener listener) {
        mExtButtonOnClickListener = listener;
    }

    public void setChannelChangedListener(ChannelChangedListener listener) {
        mListener = listener;
    }

    /**
     * A null or empty list hides the bar and keeps the old items and mIndex. selectedIndex counts
     * only the items built here: for [A selected, B not, C selected] and index 1, the marked item
     * is C.
     */
    private void setChannels(List<NewsChannel> newsChannelList, int selectedIndex) {
        if (newsChannelList == null || newsChannelList.isEmpty()) {
            setVisibility(GONE);
            return;
        } else {
            mLayoutChannels.removeAllViews();
            for (NewsChannel channel : newsChannelList) {
                if (channel.isSelected()) {
                    CategoryBarChannelItemView channelView = new CategoryBarChannelItemView(getContext());
                    final TextView categoryTextView = channelView.getChannelTextView();
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(MARGINS_LEFT, 0, 0, 0);
                    channelView.setLayoutParams(layoutParams);
                    categoryTextView.setText(channel.getName());
                    channelView.setChinnelText(channel.getName());

                    // Returning true on ACTION_DOWN claims the gesture, so this item also receives
                    // the ACTION_UP that completes the tap. ACTION_CANCEL only ends the drag.
                    channelView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            boolean result = true;
                            Log.d("SlideConflict", "categoryTextView onTouch " + event.getAction());
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    startDrag();
                                    break;
                                case MotionEvent.ACTION_UP:

                                    // Every other child is deselected. Tapping the already current
                                    // item leaves it selected and fires no callback, because
                                    // setChannelViewSelectedByIndex ignores an index equal to
                                    // mIndex.
                                    for (int i = 0; i < mLayoutChannels.getChildCount(); i++) {
                                        View view = mLayoutChannels.getChildAt(i);
                                        if (view.equals(v)) {
                                            setChannelViewSelectedByIndex(i);
                                        } else {
                                            setChannelViewSelected(view, false);
                                        }
                                    }
                                    stopDrag();
                                    break;
                                case MotionEvent.ACTION_CANCEL:
                                    stopDrag();
                                    result = false;
                                    break;
                                default:
                                    result = false;
                                    break;
                            }
                            return result;
                        }
                    });
                    // The tag holds the channel name that getCurrentChannelName reads back.
                    channelView.setTag(channel.getName());

                    mLayoutChannels.addView(channelView);
                }
            }
            // An out-of-range index falls back to the first item; mIndex follows the marked item
            // and no listener is called.
            if (selectedIndex >= 0 && selectedIndex < mLayoutChannels.getChildCount()) {
                setChannelViewSelected(mLayoutChannels.getChildAt(mIndex = selectedIndex), true);
            } else {
                setChannelViewSelected(mLayoutChannels.getChildAt(mIndex = 0), true);
            }
            setVisibility(VISIBLE);

        }
    }

    /**
     * This is the only path that calls mListener, which has no null check, so the listener must be
     * set before any item is tapped.
     */
    private void setChannelViewSelectedByIndex(int index) {
        if (index >= 0 && index < mLayoutChannels.getChildCount() && mIndex != index) {
            mIndex = index;
            setChannelViewSelected(mLayoutChannels.getChildAt(index), true);
            mListener.channelSelected(mIndex);
        }
    }

    private void setChannelViewSelected(View view, boolean selected) {
        // getChildAt returns null for an out-of-range index, and in that case nothing happens.
        if (view != null) {
            CategoryBarChannelItemView itemView = (CategoryBarChannelItemView) view;
            itemView.setSelected(selected);
            if (selected) {
                int scrollX = mChannelsHScroll.getScrollX(); // 获取滚动过的距离
                int left = itemView.getLeft();
                int width = mChannelsHScroll.getWidth(); // 显示区域宽度
                int itemwidth = itemView.getWidth();
                // 选中项相对显示区域左边的位置，超出显示区域时滚动使其完全可见
                int scrollWidth = left - scrollX;
                // Example with viewport width 300 and scrollX 100: an item with left 350 and width
                // 80 gives scrollWidth 250. Since 330 > 300, it scrolls by 80 - 50 = 30 so its
                // right edge meets the viewport edge. An item with left 60 gives -40, so it
                // scrolls back 40 to align its left edge.
                if (scrollWidth < 0) {
                    // 向右滚动
                    mChannelsHScroll.smoothScrollBy(scrollWidth, 0);
                } else if ((scrollWidth + itemwidth) > width) {
                    // 向左滚动
                    int scrollLength = itemView.getWidth()
                            - (width - scrollWidth);
                    mChannelsHScroll.smoothScrollBy(scrollLength, 0);// 水平滚动
                }
            }
        }
    }

    /**
     * This aligns the item's left edge with the viewport by summing the widths and margins of the
     * items before it. For widths 60 and 80 and index 2, leftSpace is 62 + 82 = 144; with scrollX
     * 50 it scrolls by 94. An out-of-range index does nothing.
     */
    public void smoothScrollByIndex(int index) {
        if (index < 0 || index >= mLayoutChannels.getChildCount()) {
            return;
        }

        int leftSpace = 0;
        for (int i = 0; i < index; i++) {
            View itemView = mLayoutChannels.getChildAt(i);
            leftSpace += itemView.getWidth() + MARGINS_LEFT;
        }

        int scrollLeft = mChannelsHScroll.getScrollX();
        int distance = leftSpace - scrollLeft;
        mChannelsHScroll.smoothScrollBy(distance, 0);
    }

    /**
     * Selects without notifying mListener and updates every child's state. It does nothing for an
     * out-of-range index or for the current mIndex.
     */
    public void selecteChannelByIndex(int index) {
        if (index >= 0 && index < mLayoutChannels.getChildCount() && mIndex != index) {
            mIndex = index;
            View view = mLayoutChannels.getChildAt(index);
            for (int i = 0; i < mLayoutChannels.getChildCount(); i++) {
                View childView = mLayoutChannels.getChildAt(i);
                setChannelViewSelected(childView, childView.equals(view));
            }
        }
    }

    public void refreshChannels(List<NewsChannel> newsChannelList, int selectedIndex) {
        setChannels(newsChannelList, selectedIndex);
        scroollToSelectedItem(selectedIndex);
    }

    public void scroollToSelectedItem(final int index) {
        // The 500 ms delay waits for layout; earlier widths read as 0. An index past the child
        // count scrolls to the first item, which setChannels marks for such an index.
        mChannelsHScroll.postDelayed(new Runnable() {
            @Override
            public void run() {
                int offset = 0;
                for (int i = 0; i < index && index < mLayoutChannels.getChildCount(); i++) {
                    View childView = mLayoutChannels.getChildAt(i);
                    int width = childView.getWidth();
                    offset += (width + MARGINS_LEFT);
                }
                // This jumps straight to the offset without animation, unlike smoothScrollByIndex.
                mChannelsHScroll.scrollTo(offset, getScrollY());
            }
        }, 500);
    }

    public String getCurrentChannelName() {
        // This guard covers mIndex values set through setIndex, as well as the -1 left before the
        // first fill.
        if (mIndex < 0 || mIndex >= mLayoutChannels.getChildCount()) {
            return null;
        }
        return (String) mLayoutChannels.getChildAt(mIndex).getTag();
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    /**
     * Only mIndex changes; item highlights and scroll position stay as they were, so the
     * highlighted item can differ from the one getCurrentChannelName reports.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Together with channleScrollTo, this lets a caller save and later restore the row's
     * horizontal position.
     */
    public int getChannelsScrollX() {
        return mChannelsHScroll.getScrollX();
    }

    public void channleScrollTo(int x, int y) {
        mChannelsHScroll.scrollTo(x, y);
    }

}
