package com.veldalio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this installation: the ANDROID_ID, or a random UUID when the system gives none.
 * The first value is stored and returned from then on.
 */
public class AndroidDeviceId {
	private static final String PREFERENCES_NAME = "android_device_id";
	private static final String KEY_ID = "id";

	/**
	 * synchronized so two first calls can't store two different random ids.
	 */
	public static synchronized String id(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// An empty ANDROID_ID counts as none.
			if (id == null || id.length() == 0) {
				id = UUID.randomUUID().toString();
			}
			// commit writes before returning, so the id is on disk by the time callers use it.
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
