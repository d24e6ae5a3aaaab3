/*
 * Callbacks for the start, progress and end of a two-finger zoom, each given both pointers'
 * coordinates.
 */
package com.veldalio.newsapp.ui;

interface OnZoomGestureListener {
	public boolean onZoomStart(float firstDownX, float firstDownY,
			float secondDownX, float secondDownY);

	public boolean onZooming(float firstDownX, float firstDownY,
			float secondDownX, float secondDownY);

	public boolean onZoomStop(float firstDownX, float firstDownY,
			float secondDownX, float secondDownY);
}
