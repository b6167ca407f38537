/*
 * Static helpers used across the SDK: an MD5 hex digest and the host app's version name. Two
 * setters fill ConstValue fields for later use: the saved channel id and the screen scale factors.
 */
package com.zenvitra.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SdkTool {

	/* 控件缩放的基准屏幕(短边 x 长边) */
	private static final float BASE_SHORT = 480f;
	private static final float BASE_LONG = 800f;

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits (used for request signs and passwords).
	 */
	public static String MD5(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			// Each byte gives two lower-case hex digits, high nibble first; the 0xf mask drops
			// sign bits, so byte -1 gives "ff".
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required to exist on the platform, so either failure is rethrown
			// unchecked instead of returned.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The host app's versionName, or "" when it cannot be read. */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Loads the channel id saved by an earlier initSDK into ConstValue.SPID. */
	public static void getLocalSPID(Context context) {
		// With nothing stored under GetEmulatorInfos.KEY_SPID, SPID becomes empty.
		ConstValue.SPID = GetEmulatorInfos.prefs(context).getString(GetEmulatorInfos.KEY_SPID, "");
	}

	/**
	 * Sets ConstValue.xZoom/yZoom, the screen size over a 480x800 (portrait) or 800x480
	 * (landscape) base, used to scale the SDK's floating button offsets.
	 */
	public static void initScreenScale(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// A square screen counts as portrait. For example, 1080x1920 gives xZoom 2.25 and yZoom
		// 2.4, and 1920x1080 gives 2.4 and 2.25.
		boolean landscape = dm.widthPixels > dm.heightPixels;
		ConstValue.xZoom = dm.widthPixels / (landscape ? BASE_LONG : BASE_SHORT);
		ConstValue.yZoom = dm.heightPixels / (landscape ? BASE_SHORT : BASE_LONG);
	}
}
