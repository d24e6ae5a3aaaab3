/*
 * Lets a gesture handler ask its host to show the next or previous item.
 */
package com.veldalio.newsapp.ui;

public interface ICommonGestureCallback {
	
	public void showNext();
	
	public void showPrevious();
}
