/*
 * Switches the welcome screen from its intro animation to the guide pager, unless the activity has
 * already moved on (started is true), in which case it does nothing.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * Runs when the intro animation ends: the animated text goes and the guide pages show.
 */
class GuideAnimationEndTask implements Runnable {
	final WelcomeAdActivity activity;

	GuideAnimationEndTask(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.started) {
			return;
		}
		// Any failure is only logged, and whatever was already changed stays as it is.
		try {
			activity.clearAnimations();
			if (activity.welcAnimLay != null) {
				activity.welcAnimLay.setVisibility(View.GONE);
			}
			activity.initGuidePager();
			if (activity.viewPager != null) {
				activity.viewPager.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
