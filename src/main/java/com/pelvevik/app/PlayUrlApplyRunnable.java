/*
 * Finishes play URL setup after PlayUrlResolveRunnable posts it through the activity's handler. It
 * picks the final URL, sets it on the video view and starts playback. It then copies the
 * resolver's p2p flag to the activity and clears waitingPlayUrl.
 */
package com.pelvevik.app;

import com.bluevr.p2p.P2pClient;
import com.branetec.vrclient.MyApplication;
import com.branetec.vrclient.config.Logger;

import java.io.UnsupportedEncodingException;

class PlayUrlApplyRunnable implements Runnable {
	final PlayUrlResolveRunnable resolver;
	final String url;

    PlayUrlApplyRunnable(PlayUrlResolveRunnable playUrlResolveRunnable, String str) {
		this.resolver = playUrlResolveRunnable;
		this.url = str;
	}

	@Override
	public void run() {
        String playUrl = this.url;
        // The URL is replaced by the first p2p play URL only when p2p is needed, the client is
        // enabled and parsing succeeds; in every other case the original URL is kept.
        if (resolver.activity.needP2p()) {
            Logger.info(VideoPlayerActivity.TAG, "需要使用p2p通道播放视频");
            P2pClient bluevrSdk = MyApplication.getInstance().bluevrSdk;
            if (bluevrSdk.enabled) {
                bluevrSdk.parseUrl(this.url);
                if (bluevrSdk.parseSuccess) {
                    playUrl = bluevrSdk.playUrls[0];
                }
            }
        } else {
            Logger.info(VideoPlayerActivity.TAG, "不需要使用p2p通道播放视频");
        }
        Logger.info(VideoPlayerActivity.TAG, "the final play url = " + playUrl);
        // The bytes use the platform default charset and are decoded as UTF-8. If that decoding
        // threw, the video view would get an empty URL.
        byte[] bytes = playUrl.getBytes();
        String playUrl_utf8 = "";
        try {
            playUrl_utf8 = new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.info(VideoPlayerActivity.TAG, "set play url=" + playUrl_utf8);
        resolver.activity.videoView.setPlayUrl(playUrl_utf8);
        resolver.activity.videoView.requestFocus();
        resolver.activity.videoView.start();
        // These flags are set only after start() is called, so waitingPlayUrl stays true until
        // playback has been requested.
        resolver.activity.p2pEnabled = resolver.p2pEnabled;
        resolver.activity.waitingPlayUrl = false;
    }
}
