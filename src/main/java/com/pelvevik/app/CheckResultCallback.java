/*
 * Bridges a P2P download check to the player screen: onStart disables the play button, and
 * onResult re-enables it and plays. Both are posted through runOnUiThread so the button is only
 * touched on the UI thread.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.P2pDownloadChecker;

class CheckResultCallback implements P2pDownloadChecker.CheckCallback {
	final VideoPlayerActivity activity;
	final String url;

	CheckResultCallback(VideoPlayerActivity activity,
			String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onResult(String result) {
		this.activity.runOnUiThread(new EnablePlayButtonRunnable(this,
				result));
	}

	@Override
	public void onStart() {
		this.activity.runOnUiThread(new DisablePlayButtonRunnable(this));
	}
}
