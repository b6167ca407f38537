/*
 * Click handler that moves WelcomeAdActivity to its main screen; the started check makes a
 * repeated tap, or a tap after leaving, do nothing.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * Set on the last guide page: enters the main screen.
 */
class GuideEnterClickListener implements View.OnClickListener {
	final WelcomeAdActivity activity;

	GuideEnterClickListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.started) {
			activity.enterMain();
		}
	}
}
