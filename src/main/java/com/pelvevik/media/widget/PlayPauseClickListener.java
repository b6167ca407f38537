/*
 * Makes a tap on the play/pause button toggle playback, then re-show the MediaController so its
 * auto-hide timer restarts from the default timeout.
 */
package com.pelvevik.media.widget;

import android.view.View;

/**
 * Play/pause button: toggles playback and keeps the controller up for the default time.
 */
class PlayPauseClickListener implements View.OnClickListener {
	final MediaController controller;

	PlayPauseClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.togglePlayPause();
		// Re-showing after the toggle keeps the controls up long enough to see the new state.
		controller.show(MediaController.DEFAULT_TIMEOUT);
	}
}
