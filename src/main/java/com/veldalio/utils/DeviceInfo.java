package com.veldalio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size of the device, read once by init. ScreenSizeFactor is the narrow side of the screen
 * over 320 pixels, e.g. 1.5 on a 480 x 800 screen.
 */
public class DeviceInfo {
	/**
	 * Stays 1.0, and the screen sizes stay 0, until init runs.
	 */
	public static float ScreenSizeFactor = 1.0f;
	private static int sScreenWidth;
	private static int sScreenHeight;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		sScreenWidth = dm.widthPixels;
		sScreenHeight = dm.heightPixels;
		// The narrow side keeps the factor equal in portrait and landscape.
		ScreenSizeFactor = Math.min(sScreenWidth, sScreenHeight) / 320.0f;
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	public static int getScreenHeight() {
		return sScreenHeight;
	}
}
