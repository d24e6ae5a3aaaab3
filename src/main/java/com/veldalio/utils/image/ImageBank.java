/*
 * Singleton image loader that puts a memory-and-file bitmap cache in front of the inherited
 * loading. init must build the cache before cleanCache, getCacheSize, getImage or the network
 * setters are used, since those call it without a null check. init also deletes the stored jpg and
 * png files about once a day. setImage uses a still-live in-memory bitmap directly and otherwise
 * defers to the superclass.
 */
package com.veldalio.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.veldalio.utils.PreferenceHelper;

import java.util.Date;

public class ImageBank extends ImageLoader {
	private FsBitmapCache mBitmapImageCache;
	private static ImageBank mInstance;
	private static final String PREF_CACHE_LAST_CLEAN = "cache_last_clean";
	/**
	 * Equals 86,400,000 ms, so a last wipe 90,000,000 ms ago triggers a new one.
	 */
	private final long CACHE_EXPIRE_TIME = 1L * 24 * 60 * 60 * 1000; // 1 day
	
	private ImageBank() {
	}
	
	public static ImageBank getInstance() {
		if (mInstance == null) {
			// The second null check stops two threads that both saw null from each creating an
			// instance.
			synchronized (ImageBank.class) {
				if (mInstance == null) {
					mInstance = new ImageBank();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * must be called before use ImageBank
	 * 
	 * @param aContext
	 *            the application context
	 */
	public void init(Context aContext) {
		mBitmapImageCache = new FsBitmapCache(aContext);
		// auto clean cache
		final long nowtime = new Date().getTime();
		try {
			final long lastcleantime = PreferenceHelper.getLong(PREF_CACHE_LAST_CLEAN);
			if (nowtime - lastcleantime >= CACHE_EXPIRE_TIME) {
				new Thread() {
					@Override
					public void run() {
						mBitmapImageCache.clearAll();
					}
				}.start();
				// The time is saved as soon as the wipe thread starts, not once the files are
				// gone.
				PreferenceHelper.setLong(PREF_CACHE_LAST_CLEAN, nowtime); // save
																							// last
																							// clean
																							// time
			}
		} catch (NumberFormatException e) {
			// A stored time that fails to parse is replaced by the current time without wiping, so
			// the first wipe waits a full day.
			PreferenceHelper.setLong(PREF_CACHE_LAST_CLEAN, nowtime); // first
																					// init
																					// last
																					// clean
																					// time
		}
	}
	
	@Override
	public void setImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aScaleType, int aDefaultResId) {
		// The key is the width plus the URL's last path segment, capped at 32 characters, so
		// bitmaps stored under width 0 only match width-0 requests. A present key may hold a
		// collected soft reference, hence the null fallback below.
		if (this.mBitmapImageCache != null && this.mBitmapImageCache.contains(aUrl, aWidth)) {
			Bitmap bitmap = this.mBitmapImageCache.load(aUrl, aWidth);
			if (bitmap != null) {
				aView.setImageBitmap(bitmap);
			} else {
				super.setImage(aUrl, aView, aTag, aWidth, aHeight, aScaleType, aDefaultResId);
			}
		} else {
			super.setImage(aUrl, aView, aTag, aWidth, aHeight, aScaleType, aDefaultResId);
		}
	}
	
	@Override
	public void cacheImage(String aUrl, String aTag, int aWidth, int aHeight, int aScaleType) {
		super.cacheImage(aUrl, aTag, aWidth, aHeight, aScaleType);
	}
	
	public void setImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight, int aScaleType) {
		setImage(aUrl, aView, aTag, aWidth, aHeight, aScaleType, 0);
	}
	
	public void finish() {
		if (mBitmapImageCache != null) {
			mBitmapImageCache.finish();
		}
	}
	
	public void cleanCache() {
		this.mBitmapImageCache.clearAll();
	}
	
	public long getCacheSize() {
		return this.mBitmapImageCache.getCacheSize();
	}
	
	@Override
	public Bitmap getImage(String aUrl, int aWidth, int aHeight, int aScaleType) {
		return this.mBitmapImageCache.get(aUrl, aWidth, aHeight, aScaleType);
	}

	public void setCanGetImageFromNetwork(boolean canFromNetwork) {
		this.mBitmapImageCache.setCanFromNetwork(canFromNetwork);
	}
	
	public void setOnlyWifiGetImageFromNetwork(boolean onlyWifiFromNetwork) {
		this.mBitmapImageCache.setOnlyWifiGetImageFromNetwork(onlyWifiFromNetwork);
	}
}
