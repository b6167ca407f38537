/*
 * Forwards reads, writes, removals and clears of one named preferences file to PreferenceUtil,
 * adding nothing beyond argument reordering and a String cast on reads.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import java.util.Map;

/**
 * Thin wrappers over PreferenceUtil. Here the key comes before prefsName, the reverse of PreferenceUtil's
 * order.
 */
public class PrefsHelper {
	private static final String logTag = "com.branetec.vrclient.config.ce";

	public static Map<String, ?> getAll(Context context, String prefsName) {
		return PreferenceUtil.getAllPreferences(context, prefsName);
	}

	public static void remove(Context context, String key, String prefsName) {
		PreferenceUtil.removeFromPreferences(context, prefsName, key);
	}

	public static void put(Context context, String key, String value,
			String prefsName) {
		PreferenceUtil.putValue(context, prefsName, key, value);
	}

	public static String get(Context context, String key, String prefsName) {
		// A missing key yields the four-letter string "null", not a Java null, so callers must
		// compare against that text.
		return (String) PreferenceUtil.getValue(context, prefsName, key, "null");
	}

	public static void clear(Context context, String prefsName) {
		PreferenceUtil.clearPreferences(context, prefsName);
	}

}
