/*
 * Drives WelcomeAdActivity's splash: when the time is up it moves toward the main screen, and when
 * the ad fetch ends it picks Tencent, Baidu or the app's own ad from the stored OPEN_AD_TYPE.
 * Every message first checks the activity type and the started flag, so nothing runs once the main
 * screen is open.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;

/**
 * The welcome screens' handler. WelcomeActivityNew only posts runnables on it; for
 * WelcomeAdActivity it takes 3 (the splash time is up), 4 (no network, so no ad is fetched) and
 * 5 (the splash ad fetch ended; adInfo is null when no ad is on air or the request failed).
 * Nothing is done once MainActivity has been started from the screen.
 */
class WelcomeHandler extends Handler {
	/** OPEN_AD_TYPE values: the app's own ad (the update check's default), Tencent, Baidu. */
	static final int AD_TYPE_OWN = 1;
	static final int AD_TYPE_TENCENT = 2;
	static final int AD_TYPE_BAIDU = 3;

	/**
	 * Typed as Activity so both welcome screens can share this handler; only WelcomeAdActivity has
	 * its messages handled.
	 */
	final Activity activity;

	WelcomeHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages sent while serving WelcomeActivityNew are ignored. Its posted runnables still
		// run, because Handler calls handleMessage only for messages that carry no callback.
		if (!(activity instanceof WelcomeAdActivity)) {
			return;
		}
		WelcomeAdActivity welcome = (WelcomeAdActivity) activity;
		if (welcome.started) {
			return;
		}
		try {
			switch (msg.what) {
			case 3:
				welcome.clearAnimations();
				// Animations stop before the switch, and enterMainIfResumed decides whether the
				// screen can move on now.
				welcome.enterMainIfResumed();
				break;
			case 4:
				hideProgress(welcome);
				break;
			case 5:
				hideProgress(welcome);
				// With no stored type, the default AD_TYPE_OWN is used; any value other than 2 or
				// 3 also falls to the own-ad branch.
				int openAdType = PreferenceUtil.getInt2(welcome.getApplicationContext(), WelcomeAdActivity.OPEN_AD_TYPE, AD_TYPE_OWN);
				Logger.debug(WelcomeAdActivity.TAG, "open ad type=" + openAdType);
				if (openAdType == AD_TYPE_TENCENT) {
					welcome.loadTencentSplashAd();
				} else if (openAdType == AD_TYPE_BAIDU) {
					welcome.loadBaiduSplashAd();
				} else if (welcome.adInfo != null) {
					welcome.loadAdImage();
				}
				break;
			}
		} catch (Exception e) {
			// A failure in any step is printed and the message is dropped.
			e.printStackTrace();
		}
	}

	private void hideProgress(WelcomeAdActivity welcome) {
		// The bar may be null, and messages 4 and 5 both hide it.
		if (welcome.prgBar != null) {
			welcome.prgBar.setVisibility(View.GONE);
		}
	}
}
