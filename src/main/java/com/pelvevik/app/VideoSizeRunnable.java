/*
 * Runnable built with one video size; run reads the activity's fullscreen flag and screen size
 * when it runs, not when it was built, and gives the player view new layout params.
 */
package com.pelvevik.app;

import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * Sizes PlayerActivity's video view for a new video size: the whole screen when fullscreen, else
 * the largest centred box of the video's shape. Example: a 1920x1080 screen and a 1280x1024 video
 * give 1350x1080.
 */
class VideoSizeRunnable implements Runnable {

	final PlayerActivity activity;
	final int width;
	final int height;

	VideoSizeRunnable(PlayerActivity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		// A missing view or a zero or negative size leaves the layout unchanged; a zero size would
		// give an infinite scale.
		if (activity.playerView == null || width <= 0 || height <= 0)
			return;
		FrameLayout.LayoutParams params;
		if (activity.fullscreen) {
			// -1 is MATCH_PARENT both ways, so the video fills the screen whatever its shape.
			params = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
		} else {
			// The smaller ratio keeps both sides on screen, and the int casts truncate: a
			// 1920x1080 screen and a 640x480 video give scale 2.25 and 1440x1080.
			double scale = Math.min((double) activity.screenWidth / width, (double) activity.screenHeight / height);
			params = new FrameLayout.LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER);
		}
		activity.playerView.setLayoutParams(params);
	}
}
