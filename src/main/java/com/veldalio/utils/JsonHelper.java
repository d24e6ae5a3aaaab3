/*
 * Each reader checks the container for null and then calls the org.json opt method with a default,
 * so a missing key, a null container or a value of the wrong type gives the default.
 */
package com.veldalio.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe readers for org.json: a null object or a missing key gives the default ("", 0,
 * false or null) instead of an exception.
 */
public class JsonHelper {

	/**
	 * Unlike the readers, this throws JSONException on malformed text.
	 */
	public static JSONObject loadJSON(String json) throws JSONException {
		return new JSONObject(json);
	}

	public static String getString(JSONObject json, String key) {
		// The isNull check is needed because optString turns a JSON null into the text "null".
		// With it, {"a":null} gives "".
		return json == null || json.isNull(key) ? "" : json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		// optInt also converts numbers held as strings and drops fractions, so "12" gives 12 and
		// 3.9 gives 3.
		return json == null ? 0 : json.optInt(key, 0);
	}

	public static long getLong(JSONObject json, String key) {
		return json == null ? 0L : json.optLong(key, 0L);
	}

	public static boolean getBoolean(JSONObject json, String key) {
		return json != null && json.optBoolean(key, false);
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		return json == null ? null : json.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		return json == null ? null : json.optJSONArray(key);
	}

	public static String getStringFromArray(JSONArray array, int index) {
		return array == null || array.isNull(index) ? "" : array.optString(index, "");
	}
}
