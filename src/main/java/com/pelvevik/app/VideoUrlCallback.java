/*
 * Resolver callback that marks danmu ready and then loads danmu for the resolved URL, in that
 * order.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.PlayUrlResolver;

class VideoUrlCallback implements PlayUrlResolver.Callback {
	final VideoPlayerActivity activity;

	VideoUrlCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUrlResolved(String url) {
		this.activity.setDanmuReady(true);
		this.activity.loadDanmu(url);
	}
}
