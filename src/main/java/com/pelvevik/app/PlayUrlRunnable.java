/*
 * Calls the activity's startPlay with the stored URL when run.
 */
package com.pelvevik.app;

class PlayUrlRunnable implements Runnable {
	final VideoPlayerActivity activity;
	final String url;

    PlayUrlRunnable(VideoPlayerActivity activity, String str) {
		this.activity = activity;
		this.url = str;
	}

	@Override
	public void run() {
        activity.startPlay(this.url);
    }
}
