/*
 * Splits a seek into three steps, sharing state with MediaController through its package fields.
 * The drag start sets dragging and stops the periodic MSG_SHOW_PROGRESS refresh. Each move made by
 * the user previews the target time. The release seeks through PlayerControl.seekTo with the bar's
 * raw 0..1000 value, then queues the refresh again.
 */
package com.pelvevik.media.widget;

import android.view.View;
import android.widget.SeekBar;

/**
 * Seek bar (0..1000 of the duration): while dragging, the controller stays up, progress updates
 * pause and the target time is shown; the seek itself happens on release.
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	/** Keeps the controller up for an hour, i.e. for as long as the drag lasts. */
	private static final int DRAG_TIMEOUT = 3600000;

	final MediaController controller;

	SeekBarListener(MediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		controller.dragging = true;
		controller.show(DRAG_TIMEOUT);
		// Pending refresh messages are dropped so that none runs during the drag;
		// onStopTrackingTouch queues one again.
		controller.handler.removeMessages(MediaController.MSG_SHOW_PROGRESS);
		if (controller.outlineText != null) {
			// Cleared so that the time from the previous drag does not show before the first move.
			controller.outlineText.setOutlinedText("");
			controller.outlineText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only moves by the user are shown; e.g. 250 of a 120000 ms video shows "00:30".
	 */
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		long newPosition = controller.duration * progress / 1000L;
		String time = MediaController.formatTime(newPosition);
		if (controller.timeText != null) {
			controller.timeText.setText(time + "/" + MediaController.formatTime(controller.duration));
		}
		if (controller.outlineText != null) {
			controller.outlineText.setOutlinedText(time);
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		if (controller.playerControl != null && controller.playerControl.canSeek()) {
			// seekTo takes thousandths, the bar's own unit, so the progress is passed unscaled;
			// VideoView drops the seek while the duration is unknown.
			controller.playerControl.seekTo(bar.getProgress());
		}
		if (controller.outlineText != null) {
			controller.outlineText.setVisibility(View.GONE);
		}
		controller.dragging = false;
		controller.show(MediaController.DEFAULT_TIMEOUT);
		// Removing first leaves exactly one refresh queued, 1000 ms out, even if one was already
		// waiting.
		controller.handler.removeMessages(MediaController.MSG_SHOW_PROGRESS);
		controller.handler.sendEmptyMessageDelayed(MediaController.MSG_SHOW_PROGRESS, 1000);
	}
}
