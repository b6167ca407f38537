package com.branetec.vrclient.config;

import android.content.Context;

import java.util.Map;

/**
 * Thin wrappers over PrefsUtil. Here the key comes before prefsName, the reverse of PrefsUtil's
 * order.
 */
public class PrefsHelper {
	private static final String logTag = "com.branetec.vrclient.config.ce";

	public static Map<String, ?> getAll(Context context, String prefsName) {
		return PrefsUtil.getAllPreferences(context, prefsName);
	}

	public static void remove(Context context, String key, String prefsName) {
		PrefsUtil.removeFromPreferences(context, prefsName, key);
	}

	public static void put(Context context, String key, String value,
			String prefsName) {
		PrefsUtil.putValue(context, prefsName, key, value);
	}

	/**
	 * A missing key returns the string "null", not a null reference.
	 */
	public static String get(Context context, String key, String prefsName) {
		return (String) PrefsUtil.getValue(context, prefsName, key, "null");
	}

	public static void clear(Context context, String prefsName) {
		PrefsUtil.clearPreferences(context, prefsName);
	}

}
