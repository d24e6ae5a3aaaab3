package com.veldalio.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the image cache.
 */
public class ImageUtils {

	/**
	 * The drawable's own bitmap when it has one, otherwise the drawable drawn at its intrinsic size
	 * (at least 1 x 1). Null gives null.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		// A BitmapDrawable without a bitmap falls through to drawing.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size report -1. max(1, …) keeps createBitmap from getting 0 or less.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Scale type 0 stretches the bitmap to exactly aWidth x aHeight; any other value fits it inside
	 * that box keeping its aspect ratio. A size of 0 or less returns the bitmap unchanged.
	 */
	public static Bitmap getResizedBitmap(Bitmap bmp, int aWidth, int aHeight, int scaleType) {
		if (bmp == null || aWidth <= 0 || aHeight <= 0) {
			return bmp;
		}
		if (scaleType != 0) {
			// E.g. 400 x 200 into 100 x 100: scale is min(0.25, 0.5) = 0.25, giving 100 x 50.
			float scale = Math.min((float) aWidth / bmp.getWidth(), (float) aHeight / bmp.getHeight());
			aWidth = Math.max(1, Math.round(bmp.getWidth() * scale));
			aHeight = Math.max(1, Math.round(bmp.getHeight() * scale));
		}
		// At the target size the same object is returned, not a copy.
		if (aWidth == bmp.getWidth() && aHeight == bmp.getHeight()) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, aWidth, aHeight, true);
	}
}
