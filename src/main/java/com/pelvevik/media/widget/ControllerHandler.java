/*
 * Bound to the main looper, so MediaController's hide and progress updates run on the UI thread
 * whichever thread sent the message. MSG_SHOW_PROGRESS schedules itself again, forming a loop that
 * stops as soon as one of its conditions fails.
 */
package com.pelvevik.media.widget;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The controller's timer: fades it out, and refreshes the progress about once a second while it
 * is shown and playing, timed to the next whole second of the position.
 */
@SuppressLint("HandlerLeak")
class ControllerHandler extends Handler {
	final MediaController controller;

	ControllerHandler(MediaController controller) {
		super(Looper.getMainLooper());
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MediaController.MSG_FADE_OUT:
			controller.hide();
			break;
		case MediaController.MSG_SHOW_PROGRESS:
			long pos = controller.updateProgress();
			// The loop ends while dragging, when hidden, or when paused, and nothing in this
			// handler starts it again.
			if (!controller.dragging && controller.showing
					&& controller.playerControl != null
					&& controller.playerControl.isPlaying()) {
				// The delay reaches the next whole second of the position: pos 12345 waits 655 ms,
				// and an exact 12000 waits the full 1000.
				sendMessageDelayed(obtainMessage(MediaController.MSG_SHOW_PROGRESS),
						1000 - (pos % 1000));
			}
			break;
		default:
			break;
		}
	}
}
