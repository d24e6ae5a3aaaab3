/*
 * String tags naming where a news detail screen was opened from, so the detail code can branch on
 * the caller; each constant is a fixed lowercase value.
 */
package com.veldalio.newsapp.ui.control;

/**
 * 描述：详情新闻的调用来源。主要用于区分调用来源，针对不同的来源做处理
 */
public class DetailFrom {
	/*普通新闻列表中，点击打开详情*/
	public static final String DETAIL = "detail";
	/*专题列表中，点击打开详情*/
	public static final String TOPIC = "topic";
	/*频道列表中，点击打开详情*/
	public static  final String PIVOT = "pivot";
	/**订阅中点击打开的媒体刊物详情***/
	public static final String SUBSCRIBE = "subscribe";
	/** 搜索中点击打开的媒体刊物详情***/
	public static final String SEARCH = "search";
	/** 通过极光推送的方式携带数据打开的详情 **/
	public static final String JPUSH = "jpush";

	public static final String USER = "user";
}
