package com.veldalio.utils;

/**
 * Converts between density-independent and real pixels with a given display density.
 */
public class DisplayUtil {

	public static int dip2px(float dipValue, float scale) {
		// Adding 0.5 rounds positive values: 1 dip at scale 1.5 gives 2, 10 dip gives 15.
		return (int) (dipValue * scale + 0.5f);
	}
}
