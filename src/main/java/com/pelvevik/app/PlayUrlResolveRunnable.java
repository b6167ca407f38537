/*
 * Chooses the play URL and posts PlayUrlApplyRunnable through the activity's handler with that URL
 * and the p2p flag.
 */
package com.pelvevik.app;

import android.text.TextUtils;

class PlayUrlResolveRunnable implements Runnable {
	final VideoPlayerActivity activity;
	final String url;
	final boolean p2pEnabled;

    PlayUrlResolveRunnable(VideoPlayerActivity activity, String str, boolean z) {
		this.activity = activity;
		this.url = str;
		this.p2pEnabled = z;
	}

	@Override
	public void run() {
        String df = "";
        // Because df starts empty, the URL given to the constructor is always the one passed on.
        if (TextUtils.isEmpty(df)) {
            df = this.url;
        }
        activity.handler.post(new PlayUrlApplyRunnable(this, df));
    }
}
