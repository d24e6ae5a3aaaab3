/*
 * Turns a two-finger pinch into stepwise font size changes. Touch events go to a
 * ZoomGestureDetector, and its callbacks measure the distance between the fingers. Each time that
 * distance grows or shrinks by more than 20 percent from a reference distance, the
 * FontSizeZoomListener's add or sub method is called.
 */
package com.veldalio.newsapp.ui;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

public class FontSizeZoomGestureDetector {
	protected static final String TAG = FontSizeZoomGestureDetector.class.getSimpleName();
	private double zoomOriginalDistance;
	private ZoomGestureDetector zoomGestureDetector = null;
	private OnZoomGestureListener zoomGestureListener = new OnZoomGestureListener() {

		@Override
		public boolean onZoomStart(float firstDownX, float firstDownY,
				float secondDownX, float secondDownY) {
			double distance = Math.hypot(secondDownX - firstDownX, secondDownY
					- firstDownY);
			zoomOriginalDistance = distance;
			return false;
		}

		@Override
		public boolean onZooming(float firstDownX, float firstDownY,
				float secondDownX, float secondDownY) {
			double distance = Math.hypot(secondDownX - firstDownX, secondDownY
					- firstDownY);
			// Example: a reference of 100 px and a current distance of 125 px give a rate of 1.25,
			// which is above 1.2, so one add fires and the reference moves to 125. The next step
			// then needs about 150 px.
			float zoomRate = (float) (distance / zoomOriginalDistance);
			if(zoomRate > 1.2) {
				Log.w(TAG, zoomRate + "add");
				if(listener != null) {
					listener.addNewsFontSize();
				}
				// Moving the reference makes a long pinch fire once per 20 percent step instead of
				// only once.
				zoomOriginalDistance = distance;
			} else if(zoomRate < 0.8) {
				Log.w(TAG, zoomRate + "sub");
				if(listener != null) {
					listener.subNewsFontSize();
				}
				zoomOriginalDistance = distance;
			}
			return true;
		}

		@Override
		public boolean onZoomStop(float firstDownX, float firstDownY,
				float secondDownX, float secondDownY) {
			return false;
		}
	};
	private FontSizeZoomListener listener;
	
	public FontSizeZoomGestureDetector(Context context,FontSizeZoomListener listener) {
		zoomGestureDetector = new ZoomGestureDetector(context, zoomGestureListener);
		this.listener = listener;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return zoomGestureDetector.onTouchEvent(event);
	}
}
