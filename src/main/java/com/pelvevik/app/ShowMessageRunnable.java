/*
 * Holds a message and its activity until run, then shows a short toast through the application
 * context rather than the activity itself.
 */
package com.pelvevik.app;

import android.widget.Toast;

/**
 * Shows a message from the player as a short toast, on the thread of the handler it is posted to.
 */
class ShowMessageRunnable implements Runnable {

	final PlayerActivity activity;
	final String message;

	ShowMessageRunnable(PlayerActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}
}
