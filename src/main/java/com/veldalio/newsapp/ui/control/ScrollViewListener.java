/*
 * Callback that receives a ScrollView's new and previous scroll offsets.
 */
package com.veldalio.newsapp.ui.control;

import android.widget.ScrollView;

public interface ScrollViewListener {

	void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
