/*
 * Listener for the splash SDK that decides when the splash screen moves on to the main screen.
 */
package com.branetec.vrclient;

import com.baidu.mobads.SplashAdListener;
import com.branetec.vrclient.config.Logger;

/**
 * Baidu splash callbacks: on failure the main screen opens at once; after the ad it opens when
 * the screen is in front (at once, or on the next onResume).
 */
class BaiduSplashListener implements SplashAdListener {
	final WelcomeAdActivity activity;

	BaiduSplashListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdFailed(String reason) {
		Logger.debug(WelcomeAdActivity.TAG, "baidu splash failed: " + reason);
		// The started check keeps a failure reported after leaving from opening the main screen
		// twice.
		if (!activity.started) {
			activity.enterMain();
		}
	}

	@Override
	public void onAdDismissed() {
		if (!activity.started) {
			// Leaves it to the activity to wait for onResume when the screen is not in front.
			activity.enterMainIfResumed();
		}
	}
}
