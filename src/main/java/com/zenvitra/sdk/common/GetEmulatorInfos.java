/*
 * Static helpers that copy device facts and the saved account into ConstValue and persist values
 * in one private SharedPreferences file. getLocalInfos must run before getLocalLoginState means
 * anything, because it caches its answer in a static. getLocalUserInfos and clearLocalUserInfos
 * read and remove the saved name and password, and saveSPID writes the channel id.
 */
package com.zenvitra.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * Device facts and the SDK's locally saved values (channel id, last account), kept in the
 * SharedPreferences file "zenvitra_sdk".
 */
public class GetEmulatorInfos {

	static final String PREFS = "zenvitra_sdk";
	static final String KEY_SPID = "spid";
	static final String KEY_UNAME = "uname";
	static final String KEY_PWD = "pwd";

	/**
	 * Stays false until getLocalInfos runs; clearLocalUserInfos resets it, and nothing else here
	 * changes it.
	 */
	private static boolean localLoginState = false;

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Reads the phone model and device type into ConstValue ("Emulator" on an emulator, which the
	 * payment screen uses to hide WeChat pay) and whether an account is saved locally.
	 */
	public static void getLocalInfos(Context context) {
		ConstValue.PHONE_MODEL = Build.MODEL == null ? "" : Build.MODEL;
		ConstValue.DEV_TYPE = isEmulator() ? "Emulator" : "Phone";
		SharedPreferences sp = prefs(context);
		// Both values must be non-empty; a saved name with an empty password counts as no account.
		localLoginState = sp.getString(KEY_UNAME, "").length() > 0 && sp.getString(KEY_PWD, "").length() > 0;
	}

	/** Whether the last getLocalInfos found a saved account. */
	public static boolean getLocalLoginState() {
		return localLoginState;
	}

	/**
	 * Loads the saved account into ConstValue.UNAME/PWD: 0 when none is saved, 1 when one was
	 * loaded.
	 */
	public static byte getLocalUserInfos(Context context) {
		SharedPreferences sp = prefs(context);
		String uname = sp.getString(KEY_UNAME, "");
		String pwd = sp.getString(KEY_PWD, "");
		// Same test as getLocalInfos; when returning 0, ConstValue.UNAME and PWD are left as they
		// were.
		if (uname.length() == 0 || pwd.length() == 0) {
			return 0;
		}
		ConstValue.UNAME = uname;
		ConstValue.PWD = pwd;
		return 1;
	}

	/** Forgets the saved account. */
	public static void clearLocalUserInfos(Context context) {
		// apply() updates the in-memory prefs at once and writes the file in the background, so a
		// following read already sees the account gone.
		prefs(context).edit().remove(KEY_UNAME).remove(KEY_PWD).apply();
		localLoginState = false;
	}

	/** Saves ConstValue.SPID for later starts (read back by SdkTool.getLocalSPID). */
	public static void saveSPID(Context context) {
		prefs(context).edit().putString(KEY_SPID, ConstValue.SPID).apply();
	}

	/** Sets ConstValue.IMEI, the device id sent with requests: the device's ANDROID_ID. */
	public static void setDeviceNumber(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null result is stored as an empty string.
		ConstValue.IMEI = id == null ? "" : id;
	}

	private static boolean isEmulator() {
		String fingerprint = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT;
		String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE;
		String model = Build.MODEL == null ? "" : Build.MODEL;
		// A single match is enough; a device whose build values avoid all five checks counts as a
		// phone.
		return fingerprint.startsWith("generic") || hardware.equals("goldfish") || hardware.equals("ranchu")
				|| model.contains("Emulator") || model.contains("Android SDK built for");
	}
}
