/*
 * Switches from WelcomeActivityNew to MainActivity when the posted delay runs.
 */
package com.branetec.vrclient;

import android.content.Intent;

/**
 * Posted by WelcomeActivityNew for when its intro animation ends: opens the main screen and
 * closes the welcome screen.
 */
class WelcomeJumpRunnable implements Runnable {
	final WelcomeActivityNew activity;

	WelcomeJumpRunnable(WelcomeActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MainActivity.class));
		// Finishing after the start keeps the welcome screen out of the back stack, so Back from
		// the main screen does not return to it.
		activity.finish();
	}
}
