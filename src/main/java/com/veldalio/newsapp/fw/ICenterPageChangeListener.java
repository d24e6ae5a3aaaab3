/*
 * Callback for when a page in the center area is selected, given its position.
 */
package com.veldalio.newsapp.fw;

/**
 * 中间页面切换监听接口
 */
public interface ICenterPageChangeListener
{
	public void onPageSelected(int position);
}
