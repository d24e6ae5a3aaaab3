package com.veldalio.utils.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ant.gifview.GifDataDownloader;
import com.ant.gifview.GifView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images on the download pool and sets them on the main thread. Subclasses say where a
 * bitmap comes from (getImage). A view shows only the image it asked for last. The tag argument
 * names the request and does not change the result.
 */
public abstract class ImageLoader {
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Weak keys let a view that is gone elsewhere be collected even while its load is pending.
	 */
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	/**
	 * Blocking: returns the bitmap of aUrl at the given size, or null.
	 */
	public abstract Bitmap getImage(String aUrl, int aWidth, int aHeight, int aScaleType);

	/**
	 * Shows aDefaultResId (when not 0) at once, then the loaded image.
	 */
	public void setImage(final String aUrl, final ImageView aView, String aTag, final int aWidth,
			final int aHeight, final int aScaleType, int aDefaultResId) {
		if (aDefaultResId != 0) {
			aView.setImageResource(aDefaultResId);
		}
		synchronized (mRequests) {
			// Replaces any earlier url for this view. The earlier load's result is then dropped
			// below.
			mRequests.put(aView, aUrl);
		}
		ImageDownloadThreadPool.getTheadPool(false).execute(new Runnable() {
			@Override
			public void run() {
				// getImage blocks, so it runs on the pool, never the main thread.
				final Bitmap bitmap = getImage(aUrl, aWidth, aHeight, aScaleType);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mRequests) {
							// Checked on the main thread under the lock. A failed load leaves the
							// default image. A view that has since asked for another url is left
							// alone.
							if (bitmap == null || aUrl == null || !aUrl.equals(mRequests.get(aView))) {
								return;
							}
							// Removed once shown, so of two requests for the same url on one view
							// only the first result to arrive is set.
							mRequests.remove(aView);
						}
						aView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Fetches the image into the cache without showing it.
	 */
	public void cacheImage(final String aUrl, String aTag, final int aWidth, final int aHeight,
			final int aScaleType) {
		ImageDownloadThreadPool.getTheadPool(true).execute(new Runnable() {
			@Override
			public void run() {
				getImage(aUrl, aWidth, aHeight, aScaleType);
			}
		});
	}

	/**
	 * A GifView plays the animation; any other ImageView shows the first frame.
	 */
	public void setGifImage(String aUrl, ImageView aView, String aTag, int aWidth, int aHeight,
			int aScaleType, int aDefaultResId) {
		if (aView instanceof GifView) {
			if (aDefaultResId != 0) {
				aView.setImageResource(aDefaultResId);
			}
			GifDataDownloader.getInstance().load((GifView) aView, aUrl);
		} else {
			setImage(aUrl, aView, aTag, aWidth, aHeight, aScaleType, aDefaultResId);
		}
	}
}
