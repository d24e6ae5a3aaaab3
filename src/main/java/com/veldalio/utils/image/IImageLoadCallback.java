/*
 * Declares one callback that receives an image URL together with its bitmap.
 */
package com.veldalio.utils.image;

import android.graphics.Bitmap;

public interface IImageLoadCallback {
	void onImageLoaded(String aUrl, Bitmap aBitmap);
}
