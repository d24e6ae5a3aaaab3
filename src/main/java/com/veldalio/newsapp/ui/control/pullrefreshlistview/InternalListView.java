package com.veldalio.newsapp.ui.control.pullrefreshlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.veldalio.newsapp.ui.control.EmptyViewMethodAccessor;

/**
 * The ListView inside a PullToRefreshListView: an empty view set on it goes through the container,
 * and every touch is also shown to the gesture detector set by the screen (its swipe gestures).
 */
public class InternalListView extends ListView implements EmptyViewMethodAccessor {
	private final PullToRefreshAdapterViewBase<?> mContainer;
	private GestureDetector mGestureDetector;

	public InternalListView(Context context, AttributeSet attrs, PullToRefreshAdapterViewBase<?> container) {
		super(context, attrs);
		mContainer = container;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only watched: the list still gets every event and keeps its own scrolling and clicks.
		if (mGestureDetector != null) {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		// Widened to public; it returns the ListView's own menu info.
		return super.getContextMenuInfo();
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The container calls back setEmptyViewInternal, so the call does not loop.
		mContainer.setEmptyView(emptyView);
	}

	@Override
	public void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}
}
