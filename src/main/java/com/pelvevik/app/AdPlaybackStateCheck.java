/*
 * Check run after loading ends that skips the whole pre-roll when the first ad never got going. It
 * acts only when loading is over, no ad start event has come, the shown index is still 0 and the
 * main video has not started.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.Logger;

/**
 * 广告播放状态检查
 */
class AdPlaybackStateCheck implements Runnable {
    final VideoPlayerActivity activity;

    AdPlaybackStateCheck(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        Logger.info(VideoPlayerActivity.TAG, "Ad播放状态检测: videoAdLoading=" + this.activity.videoAdLoading + ",videoAdPlayStart=" + this.activity.videoAdPlayStart + ",curAdShowIndex=" + this.activity.curAdShowIndex + ",videoStart=" + this.activity.videoStart);
        // Any one of these flags shows progress, so the check leaves playback alone.
        if (this.activity.videoAdLoading || this.activity.videoAdPlayStart || this.activity.curAdShowIndex != 0 || this.activity.videoStart) {
            Logger.info(VideoPlayerActivity.TAG, "Ad加载结束，播放状态正常，不做任何处理");
            return;
        }
        Logger.info(VideoPlayerActivity.TAG, "Ad加载结束，播放第一个广告超时，跳过广告");
        this.activity.stopVideoAd();
        // size()+1 is an index past every loaded context rather than a real ad.
        this.activity.startPlayVideoAd(this.activity.baiduAdContextList.size() + 1);
    }
}
