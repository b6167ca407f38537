/*
 * Runnable posted on the UI thread that disables the play button while a check runs.
 */
package com.pelvevik.app;

class DisablePlayButtonRunnable implements Runnable {
	final CheckResultCallback owner;

	DisablePlayButtonRunnable(CheckResultCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.owner.activity.playButton.setEnabled(false);
	}
}
