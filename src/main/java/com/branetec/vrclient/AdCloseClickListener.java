/*
 * Click handler of the splash close button.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * Skips the splash: the pending timeout is dropped and the main screen opens at once.
 */
class AdCloseClickListener implements View.OnClickListener {
	final WelcomeAdActivity activity;

	AdCloseClickListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (activity.mHandler != null) {
				// A null token removes every pending callback and message, so the timeout cannot
				// open the main screen a second time.
				activity.mHandler.removeCallbacksAndMessages(null);
			}
			// The started check keeps a late click from opening the main screen again once it is
			// already open.
			if (!activity.started) {
				activity.enterMain();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
