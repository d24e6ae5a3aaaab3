package com.veldalio.newsapp;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Fades an image in the first time its URI is shown; displayedImages remembers the URIs already
 * shown until a screen clears it.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * This list is static, so every listener shares it. It keeps growing until it is cleared.
	 */
	public static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView) {
			// The image fades in over 500 ms only on the first successful load of a URI. Later
			// loads of that URI appear at once.
			if (!displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
