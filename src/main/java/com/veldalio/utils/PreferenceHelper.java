package com.veldalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Application-wide preferences (e.g. "cache_last_clean"); init must be called once with the
 * application context. Values are stored as text, so reading a key never written throws
 * NumberFormatException.
 */
public class PreferenceHelper {
	private static final String PREFERENCES_NAME = "preference_helper";
	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		// The application context keeps the static field from holding an activity.
		sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static long getLong(String key) {
		// sPreferences is null until init, so any call before it throws NullPointerException.
		return Long.parseLong(sPreferences.getString(key, ""));
	}

	public static void setLong(String key, long value) {
		// commit writes to disk before returning.
		sPreferences.edit().putString(key, String.valueOf(value)).commit();
	}
}
