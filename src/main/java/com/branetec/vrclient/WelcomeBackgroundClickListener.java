/*
 * Cancels WelcomeAdActivity's pending timed work and its animations, then opens the main screen
 * unless it is already open.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * A tap on the welcome background during the intro animation skips it and the guide, and goes
 * to the main screen.
 */
class WelcomeBackgroundClickListener implements View.OnClickListener {
	final WelcomeAdActivity activity;

	WelcomeBackgroundClickListener(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			if (activity.mHandler != null) {
				// A null token removes every pending callback and message, so the splash timeout
				// cannot later reach the main screen a second time.
				activity.mHandler.removeCallbacksAndMessages(null);
			}
			activity.clearAnimations();
			// started guards against opening the main screen twice; WelcomeHandler checks the same
			// flag.
			if (!activity.started) {
				activity.enterMain();
			}
		} catch (Exception e) {
			// Exceptions are printed, so a tap never crashes the welcome screen.
			e.printStackTrace();
		}
	}
}
