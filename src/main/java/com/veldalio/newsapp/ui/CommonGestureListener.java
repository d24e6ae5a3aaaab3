/*
 * A GestureDetector feeds this listener, which decides whether a finished fling is a page swipe
 * and forwards it to the shared callback.
 */
package com.veldalio.newsapp.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns a mostly horizontal fling into the callback's showNext (finger moving left) or
 * showPrevious (finger moving right).
 */
public class CommonGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final int MIN_DISTANCE = 120;
	private static final int MIN_VELOCITY = 200;
	private final ICommonGestureCallback mCallback;

	public CommonGestureListener(ICommonGestureCallback callback) {
		mCallback = callback;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// The detector can pass a null start event, and such flings are ignored.
		if (e1 == null || e2 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// A swipe needs at least 120 px sideways, twice as much horizontal as vertical travel, and
		// 200 px/s; for example dx -150 with dy 60 passes (150 ≥ 120), but dy 80 fails (150 <
		// 160).
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(velocityX) < MIN_VELOCITY) {
			return false;
		}
		if (dx < 0) {
			mCallback.showNext();
		} else {
			mCallback.showPrevious();
		}
		return true;
	}
}
