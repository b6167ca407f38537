/*
 * Runnable posted on the UI thread when a check finishes. It re-enables the play button and plays
 * either the result or the original url.
 */
package com.pelvevik.app;

import android.text.TextUtils;

class EnablePlayButtonRunnable implements Runnable {
	final CheckResultCallback owner;
	final String text;

	EnablePlayButtonRunnable(CheckResultCallback owner,
			String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void run() {
		this.owner.activity.playButton.setEnabled(true);
		// 未返回新地址时使用原地址播放
		if (TextUtils.isEmpty(this.text))
			this.owner.activity.playUrl(this.owner.url);
		else
			this.owner.activity.playUrl(this.text);
	}
}
