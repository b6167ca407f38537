/*
 * Writes informational log lines under one fixed tag.
 */
package com.pelvevik.lgplayer;

import android.util.Log;

public class LGUtil {
	private static final String TAG = "HL";
	
	public static void L(String info)
	{
		Log.i(TAG, info);
	}
}
