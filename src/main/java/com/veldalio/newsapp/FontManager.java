/*
 * Stores the article font size in the "font_setting" preferences and serves it through a cached
 * value. getFontSize reads the stored size, falling back to a dimension resource, when the cache
 * is below the minimum or modCount has changed since the last read. saveFontSize clamps the value
 * to 24 to 144, commits it and bumps modCount, so the next getFontSize reads it again.
 */
package com.veldalio.newsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * SharedPreferences 中 键值：fontsize_int 文章字号大小
 * 
 */
public class FontManager {
	/**
	 * Created on first use inside a class-level lock, so threads share one instance.
	 */
	private static FontManager instance = null;

	private Context context;
	private SharedPreferences fontSetting;
	// 用于判断是否被外部修改
	private int modCount = 0;
	// 用于和modCount比较
	private int tempModCount = -1;
	/**
	 * Starts at 0, below the minimum, which forces a read on the first call.
	 */
	private int cachedSize = 0;
	// 最小字号
	public static final int MIN_FONT_TEXT_SIZE = 24;
	// 最大字号
	public static final int MAX_FONT_TEXT_SIZE = 24*6;

	private FontManager(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context is null!");
		// Keeps the application context, so the long-lived instance holds no activity.
		this.context = context.getApplicationContext();
		fontSetting = this.context.getSharedPreferences(
				"font_setting", Context.MODE_PRIVATE);
	}

	public static synchronized FontManager getInstance(Context context) {
		if (instance == null) {
			instance = new FontManager(context);
		}
		return instance;
	}

	/**
	 * 返回文章字号大小
	 */
	public int getFontSize() {
		// If the stored or default size is below 24, this test stays true and every call re-reads
		// preferences.
		if (cachedSize < MIN_FONT_TEXT_SIZE
				|| tempModCount != getModCount()) {
			cachedSize = getFontSize(getDefaultFontSize());
			tempModCount = getModCount();
		}
		Log.w("size",
				"getFontSize() " + cachedSize + "   default "
						+ getDefaultFontSize());
		return cachedSize;
	}

	public int getDefaultFontSize() {
		// getDimension returns pixels for the current density; the cast truncates, e.g. 31.5
		// becomes 31.
		return (int) (context.getResources()
				.getDimension(R.dimen.news_detail_font_size));
	}

	private int getFontSize(int defaultValue) {
		return fontSetting.getInt("fontsize_int",
				defaultValue);
	}

	public void saveFontSize(int value) {
		//限定字号在正常地位
		if(value<MIN_FONT_TEXT_SIZE){
			value=MIN_FONT_TEXT_SIZE;
		}
		
		if(value>MAX_FONT_TEXT_SIZE){
			value=MAX_FONT_TEXT_SIZE;
		}
		
		SharedPreferences.Editor edit = fontSetting.edit();
		edit.putInt("fontsize_int", value);
		edit.commit();
		// Bumped after the commit so the cached size is treated as stale.
		modCount++;
	}
	
	/**
	 * 获取modCount，在外部修改保存的字号后修改该值
	 */
	public int getModCount(){
		return modCount;
	}
}
