/*
 * Static helpers over Android SharedPreferences. The methods named with a trailing 2, plus
 * removeDefault, containsDefault, getAllDefault and clearDefault, work on the app's default
 * preference file. The others take a file name and open that file in private mode. Every write
 * goes through commit(), which writes synchronously, so each write blocks the calling thread until
 * the disk write ends. Each call fetches the SharedPreferences again; this class keeps no state.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferenceUtil {
	public static float getFloat2(Context context, String key, float defValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getFloat(key, defValue);
	}

	public static long getLong2(Context context, String key, long defValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getLong(key, defValue);
	}

	/**
	 * Returns commit()'s result, which is true when the value was written to disk.
	 */
	public static boolean putInt2(Context context, String key, int value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		return editor.putInt(key, value).commit();
	}

	public static int getInt2(Context context, String key, int defValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getInt(key, defValue);
	}

	public static String getString2(Context context, String key, String defValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getString(key, defValue);
	}

	/**
	 * The commit() result is not returned here, unlike putInt2, so callers cannot tell whether the
	 * write succeeded.
	 */
	public static void putLong2(Context context, String key, long value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(key, value).commit();
	}

	public static void putFloat2(Context context, String key, float value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat(key, value).commit();
	}

	public static void putString2(Context context, String key, String value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value).commit();
	}

	public static boolean putValue(Context context, String prefFile,
			String key, Object value) {
		// Dispatches on the simple class name, so value must be non-null: a null throws from
		// getClass(). Only String, Integer, Boolean, Float and Long are stored; any other type,
		// such as a Double, adds nothing to the editor, yet commit() still runs and its result is
		// returned.
		String valueType = value.getClass().getSimpleName();
		SharedPreferences pref = context.getSharedPreferences(prefFile,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		if ("String".equals(valueType)) {
			editor.putString(key, (String) value);
		} else if ("Integer".equals(valueType)) {
			editor.putInt(key, (Integer) value);
		} else if ("Boolean".equals(valueType)) {
			editor.putBoolean(key, (Boolean) value);
		} else if ("Float".equals(valueType)) {
			editor.putFloat(key, (Float) value);
		} else if ("Long".equals(valueType)) {
			editor.putLong(key, (Long) value);
		}
		return editor.commit();
	}

	public static Object getValue(Context context, String prefFile,
			String key, Object defValue) {
		// The type read is chosen from defValue's type, so defValue must be non-null: passing 0L
		// reads a long and passing 0 reads an int. If the key holds a different type, the
		// SharedPreferences getter throws ClassCastException. An unsupported defValue type returns
		// null without reading.
		String valueType = defValue.getClass().getSimpleName();
		SharedPreferences pref = context.getSharedPreferences(prefFile,
				Context.MODE_PRIVATE);
		if ("String".equals(valueType)) {
			return pref.getString(key, (String) defValue);
		} else if ("Integer".equals(valueType)) {
			return pref.getInt(key, (Integer) defValue);
		} else if ("Boolean".equals(valueType)) {
			return pref.getBoolean(key, (Boolean) defValue);
		} else if ("Float".equals(valueType)) {
			return pref.getFloat(key, (Float) defValue);
		} else if ("Long".equals(valueType)) {
			return pref.getLong(key, (Long) defValue);
		}
		return null;
	}

	public static void removeDefault(Context context, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Removes the key from the default file only, not from any named file.
		pref.edit().remove(key).commit();
	}

	public static void putBoolean2(Context context, String key, boolean value) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value).commit();
	}

	public static boolean getBoolean2(Context context, String key,
			boolean defValue) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getBoolean(key, defValue);
	}

	public static void clearPreferences(Context context, String fileName) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// clear() wipes every key in the named file, not just those written through this class.
		editor.clear().commit();
	}

	public static boolean removeFromPreferences(Context context,
			String fileName, String key) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		return editor.remove(key).commit();
	}

	/**
	 * Callers must not modify the returned map; changes go through an editor instead.
	 */
	public static Map<String, ?> getAllDefault(Context context) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.getAll();
	}

	public static Map<String, ?> getAllPreferences(Context context,
			String fileName) {
		SharedPreferences pref = context.getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		return pref.getAll();
	}

	public static boolean containsInPreferences(Context context,
			String fileName, String key) {
		// Any exception while opening or reading the file is printed and reported as false, the
		// same answer as a missing key.
		boolean exists = false;
		try {
			SharedPreferences pref = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			exists = pref.contains(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;
	}

	public static boolean containsDefault(Context context, String key) {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(context);
		return pref.contains(key);
	}

	public static void clearDefault(Context context) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.clear().commit();
	}
}
