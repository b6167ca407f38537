/*
 * Wraps one boolean preference under a fixed key, so every screen reads and writes the same
 * casting-rules setting.
 */
package com.branetec.vrclient.radar.model;

import android.content.Context;

import com.branetec.vrclient.config.PreferenceUtil;

/**
 * Remembers whether the TV casting rules are shown before casting. The rules dialog's "do not
 * show again" switch saves the state; without a saved state the rules are shown.
 */
public class WifiChecker {
	private static final String KEY_SHOW_TV_RULE = "show_tv_rule_dialog";

	public static void saveState(Context context, boolean show) {
		// Written with putBoolean2; loadState reads the same key with the matching getBoolean2.
		PreferenceUtil.putBoolean2(context, KEY_SHOW_TV_RULE, show);
	}

	public static boolean loadState(Context context) {
		return PreferenceUtil.getBoolean2(context, KEY_SHOW_TV_RULE, true);
	}
}
