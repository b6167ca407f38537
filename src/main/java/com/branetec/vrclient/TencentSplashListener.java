/*
 * Receives the splash ad SDK's callbacks for WelcomeAdActivity. The activity's started flag guards
 * both paths, so the main screen is entered at most once through them.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Tencent splash callbacks: with no ad the main screen opens at once; after the ad it opens
 * when the screen is in front (at once, or on the next onResume).
 */
class TencentSplashListener implements SplashADListener {
	final WelcomeAdActivity activity;

	TencentSplashListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNoAD(AdError error) {
		Logger.debug(WelcomeAdActivity.TAG, "tencent splash no ad");
		// Skipped when the activity has already moved to the main screen.
		if (!activity.started) {
			activity.enterMain();
		}
	}

	@Override
	public void onADDismissed() {
		if (!activity.started) {
			// Opens the main screen only if the activity is in front; otherwise the activity
			// finishes the switch in onResume.
			activity.enterMainIfResumed();
		}
	}
}
