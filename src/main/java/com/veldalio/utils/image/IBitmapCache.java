package com.veldalio.utils.image;

import android.graphics.Bitmap;

import com.veldalio.newsapp.R;
import com.veldalio.utils.ResourceHelper;

/**
 * The default bitmaps are built once when the interface is first loaded, so ResourceHelper must
 * already be able to resolve drawables at that time.
 */
public interface IBitmapCache {
	Bitmap DEFAULT_IMAGE_PIC = ImageUtils.drawableToBitmap(ResourceHelper.getDrawable(R.drawable.droidtools_default_pic));
	Bitmap DEFAULT_IMAGE_BIG_PIC = ImageUtils.drawableToBitmap(ResourceHelper.getDrawable(R.drawable.droidtools_default_big_pic));
	Bitmap DEFAULT_IMAGE_AVATAR = ImageUtils.drawableToBitmap(ResourceHelper.getDrawable(R.drawable.droidtools_default_avatar));
	
	/**
	 * <p/>
	 * get a picture from the cache system
	 * 
	 * @param aUrl
	 *            the URL of the pic
	 * @param aWidth
	 *            the width you want to see
	 * 
	 * @return return a bitmap or null if a bitmap gets failed
	 */
	Bitmap load(String aUrl, int aWidth);
	
	/**
	 * <p/>
	 * store an image from resource into this cache as a bitmap according to it's url
	 * 
	 * @param aUrl
	 *            the URL of this pic
	 */
	void store(String aUrl);
	
	/**
	 * store an image into the cache
	 * 
	 * @param aUrl
	 *            the URL of this picture
	 * @param pic
	 *            the pic you want to store
	 */
	void store(String aUrl, Bitmap pic);
	
	/**
	 * clean the in-memory cache
	 */
	void finish();
}
