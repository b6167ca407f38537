/*
 * Click handler of the splash ad image.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * A click on the splash image acts on the ad; before an ad has arrived it does nothing.
 */
class AdImageClickListener implements View.OnClickListener {
	final WelcomeAdActivity activity;

	AdImageClickListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The started check keeps a click from acting after the main screen has been opened.
		if (activity.adInfo != null && !activity.started) {
			activity.onAdClicked();
		}
	}
}
