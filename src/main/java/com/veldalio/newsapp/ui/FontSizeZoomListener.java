/*
 * Receives one-step requests to enlarge or shrink the news font size.
 */
package com.veldalio.newsapp.ui;

public interface FontSizeZoomListener {
	
	public void addNewsFontSize();
	
	public void subNewsFontSize();
}
