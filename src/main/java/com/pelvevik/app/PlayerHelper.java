/*
 * Holds the attached activity and a resumed flag between attach and release. resume and pause only
 * change the flag and log, and onActivityResult only logs, so the order of calls changes nothing
 * except the values logged.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.content.Intent;

import com.pelvevik.decoder.PlayerUtils;

/**
 * Links the idle screen (ScreenMainActivity) with the player. MyApplication keeps one instance;
 * the screen attaches itself on each resume and passes on its pause, results and end. Incoming
 * streams come from the native receiver, which this build does not have, so the helper only keeps
 * the screen and whether it is in front.
 */
public class PlayerHelper {

	private Activity activity = null;

	private boolean resumed = false;

	public void attach(Activity activity) {
		this.activity = activity;
	}

	public void resume() {
		resumed = true;
		PlayerUtils.log("PlayerHelper resume " + activity);
	}

	public void pause() {
		resumed = false;
		PlayerUtils.log("PlayerHelper pause " + activity);
	}

	/**
	 * The player screen it opened has closed.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PlayerUtils.log("PlayerHelper result " + requestCode + ":" + resultCode + " resumed=" + resumed);
	}

	/**
	 * Drops the screen; a later attach gives it a new one.
	 */
	public void release() {
		resumed = false;
		// Dropping the reference keeps this long-lived helper from holding on to a finished
		// activity.
		activity = null;
	}
}
