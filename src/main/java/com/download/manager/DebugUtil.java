/*
 * Writes download manager debug text through Logger under the DownloadDebug tag.
 */
package com.download.manager;

import com.branetec.vrclient.config.Logger;

/**
 * Debug trace of the download manager, written through the app's Logger under one tag.
 */
public class DebugUtil {

	private static final String TAG = "DownloadDebug";

	public static void debugInfo(String msg) {

		Logger.debug(TAG, msg);
	}
}
