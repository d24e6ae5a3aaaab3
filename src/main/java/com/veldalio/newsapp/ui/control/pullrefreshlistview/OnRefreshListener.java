package com.veldalio.newsapp.ui.control.pullrefreshlistview;

/**
 * Callbacks of a PullToRefreshAdapterViewBase: onRefresh after a pull down past the threshold,
 * onLoadMore when the list is scrolled to its end. Both last until onRefreshComplete.
 */
public interface OnRefreshListener {
	void onRefresh();

	/**
	 * Not called again while a previous load is pending.
	 */
	void onLoadMore();
}
