/*
 * Null-tolerant readers for org.json objects. Each opt method returns the value under the key only
 * when the object and the key are non-null and the key is present. Otherwise, or when org.json
 * cannot convert the stored value and throws, it prints the exception and returns the given
 * default. The get methods call the matching opt method with the fixed defaults declared here.
 */
package com.branetec.vrclient.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * A stored -1 cannot be told apart from a missing key when these defaults are used.
	 */
	public static final int DEFAULT_INT = -1;
	public static final long DEFAULT_LONG = -1L;
	public static final short DEFAULT_SHORT = -1;
	/**
	 * The float literal -1f widens exactly to -1.0.
	 */
	public static final double DEFAULT_DOUBLE = -1f;
	public static final float DEFAULT_FLOAT = -1f;
	public static final String DEFAULT_STRING = "";
	public static final boolean DEFAULT_BOOLEAN = false;

	private static final String TAG = "com.branetec.vrclient.config.ab";

	public static double optDouble(String key, JSONObject map, double def) {
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					// org.json converts numeric strings, so "2.5" yields 2.5; a non-numeric value
					// throws and the default is returned.
					return map.getDouble(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static int optInt(String key, JSONObject map, int def) {
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					// A fractional number is truncated, so 3.9 yields 3.
					return map.getInt(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static long optLong(String key, JSONObject map, long def) {
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					return map.getLong(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static String optString(String key, JSONObject map, String def) {
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					// A non-string value is converted to text, so the number 5 yields "5".
					return map.getString(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static JSONObject optJSONObject(String key, JSONObject map) {
		// Object and array readers take no default and return null when the value is missing or
		// unreadable.
		JSONObject def = null;
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					return map.getJSONObject(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static boolean optBoolean(String key, JSONObject map, boolean def) {
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					// The strings "true" and "false" are accepted regardless of case; any other
					// string throws and the default is returned.
					return map.getBoolean(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public static JSONArray optJSONArray(String key, JSONObject map) {
		JSONArray def = null;
		try {
			if (map != null && key != null) {
				if (map.has(key)) {
					return map.getJSONArray(key);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	/**
	 * A missing key gives -1 through DEFAULT_INT; getLong and getDouble behave the same with their
	 * -1 defaults.
	 */
	public static int getInt(String key, JSONObject json) {
		return optInt(key, json, DEFAULT_INT);
	}

	public static long getLong(String key, JSONObject json) {
		return optLong(key, json, DEFAULT_LONG);
	}

	public static double getDouble(String key, JSONObject json) {
		return optDouble(key, json, DEFAULT_DOUBLE);
	}

	public static boolean getBoolean(String key, JSONObject json) {
		return optBoolean(key, json, DEFAULT_BOOLEAN);
	}

	public static String getString(String key, JSONObject json) {
		return optString(key, json, DEFAULT_STRING);
	}
}
