/*
 * Both hooks are optional and set from outside, and each is null-checked, so until they are set
 * the view behaves as a plain ScrollView.
 */
package com.veldalio.newsapp.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a ScrollViewListener and shows every touch to a
 * gesture detector (the screen's swipe gestures) as well.
 */
public class FriendlyScrollView extends ScrollView {
	private ScrollViewListener mScrollViewListener;
	private GestureDetector mGestureDetector;

	public FriendlyScrollView(Context context) {
		super(context);
	}

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		mScrollViewListener = scrollViewListener;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		mGestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mGestureDetector != null) {
			// The detector sees each event before the ScrollView handles it, and its result is
			// ignored, so swipes are detected without stopping scrolling.
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The listener hears each change after the ScrollView has applied it, with both the new
		// and the old offsets.
		super.onScrollChanged(x, y, oldx, oldy);
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
