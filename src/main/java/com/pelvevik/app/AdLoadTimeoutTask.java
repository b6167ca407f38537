/*
 * Periodic timer check that closes the pre-roll ad loading phase, either when enough ad contexts
 * have loaded or when its check counter runs out. It then starts playback from index 0 and arms
 * the playback-state check, in that order.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.Logger;

import java.util.TimerTask;

/**
 * Ad加载超时
 */
class AdLoadTimeoutTask extends TimerTask {
    final VideoPlayerActivity activity;

    AdLoadTimeoutTask(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        try {
            if (this.activity.videoAdLoading) {
                this.activity.adLoadCheckNum++;
                // Timeout path: once the counter passes 6, loading stops with whatever contexts
                // have arrived, e.g. 2 of 3. The three-second sleep blocks this timer thread
                // before playback starts.
                if (this.activity.adLoadCheckNum > 6) {
                    this.activity.videoAdLoading = false;
                    Logger.info(VideoPlayerActivity.TAG, "视频前Ad加载超时: succ num=" + this.activity.baiduAdContextList.size());
                    this.activity.stopAdLoadCheck();
                    Thread.sleep(3000L);
                    this.activity.startPlayVideoAd(0);
                    this.activity.startAdPlayCheck();
                    return;
                } else if (this.activity.baiduAdContextList.size() >= VideoPlayerActivity.videoAdCount) {
                    Logger.info(VideoPlayerActivity.TAG, "视频前Ad全部加载完成");
                    this.activity.videoAdLoading = false;
                    this.activity.stopAdLoadCheck();
                    this.activity.startPlayVideoAd(0);
                    this.activity.startAdPlayCheck();
                }
                // Also logged after the success branch, since only the timeout branch returns
                // early.
                Logger.info(VideoPlayerActivity.TAG, "正在检测广告的加载 adLoadCheckNum=" + this.activity.adLoadCheckNum);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
