/*
 * One click listener serves all of the controller's buttons. It tells them apart by identity
 * against MediaController's fields, then restarts the hide timer. Callback buttons do nothing when
 * no callback is set, and mode buttons do nothing without a player control, but the timer restarts
 * either way.
 */
package com.pelvevik.media.widget;

import android.view.View;

/**
 * The controller's other buttons. Previous/next, sensor and danmu go to the screen through the
 * player callback; full screen and up/down switch the player's mode bits. Each click keeps the
 * controller up for the default time.
 */
class ButtonClickListener implements View.OnClickListener {
	final MediaController controller;

	ButtonClickListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		MediaController c = controller;
		if (v == c.prevButton) {
			if (c.playerCallback != null)
				c.playerCallback.onSwitchVideo(false);
		} else if (v == c.nextButton) {
			if (c.playerCallback != null)
				c.playerCallback.onSwitchVideo(true);
		} else if (v == c.fullScreenButton) {
			if (c.playerControl != null) {
				// The new state is the opposite of the current bit: flags without FLAG_FULL_SCREEN
				// give true.
				boolean fullScreen = (c.playerControl.getUiFlags() & VideoView.FLAG_FULL_SCREEN) == 0;
				c.playerControl.setFullScreen(fullScreen);
				c.notifyFullScreen(fullScreen);
				c.updatePlayPauseIcon();
			}
		} else if (v == c.vrSensorButton) {
			if (c.playerCallback != null)
				c.playerCallback.onSensorClick();
			// The icon is refreshed even when no callback is set.
			c.updateSensorIcon();
		} else if (v == c.upDownButton) {
			if (c.playerControl != null) {
				// XOR flips only the up/down bit and passes the other flags on to setPlayMode
				// unchanged.
				c.playerControl.setPlayMode(c.playerControl.getUiFlags() ^ VideoView.FLAG_UP_DOWN);
				c.updateUpDownIcon();
			}
		} else if (v == c.danmuText) {
			if (c.playerCallback != null)
				c.playerCallback.onDanmuClick();
		}
		// Runs for every click, including one on a view that matches no branch.
		c.show(MediaController.DEFAULT_TIMEOUT);
	}
}
