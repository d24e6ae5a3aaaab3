package com.veldalio.newsapp.fw;

/**
 * 完成按钮点击事件响应接口
 */
public interface OnCompletedmButtonClickListener {
	/**
	 * 完成按钮点击回调方法
	 */
	void onClick();
}
