/*
 * Static holder that init fills. An exception from either lookup is swallowed and just moves on to
 * the next fallback, so init never throws.
 */
package com.branetec.vrclient.stat;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device id sent with requests and stats: the telephony device id when it may be read, otherwise
 * ANDROID_ID, otherwise empty. Empty until init runs.
 */
public class DeviceInfo {

	public static String deviceId = "";

	public static void init(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// no READ_PHONE_STATE permission or no telephony: fall back to ANDROID_ID
		}
		if (TextUtils.isEmpty(id)) {
			try {
				id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		// A null from either source becomes an empty string, so deviceId is never null after init.
		deviceId = (id == null) ? "" : id;
	}
}
