/*
 * Tracks the Baidu interstitial shown while the video is paused. It keeps the activity's pause-ad
 * flags in step with click, present, dismiss, fail and ready events, and clears the pause ad on
 * dismissal, failure or a not-ready report.
 */
package com.pelvevik.app;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.branetec.vrclient.config.Logger;

class BaiduInterstitialListener implements InterstitialAdListener {// 插屏广告监听
    final VideoPlayerActivity activity;

    BaiduInterstitialListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onAdClick(InterstitialAd ad) {
        Logger.info("InterstitialAd", "onAdClick");
        // A click turns off pauseAdEnabled, which both onAdReady here and PauseAdListener require
        // before showing an ad.
        this.activity.pauseAdEnabled = false;
    }

    @Override
    public void onAdDismissed() {
        Logger.info("InterstitialAd", "onAdDismissed");
        // Dismissal clears both the enabled and the showing flag before the pause-ad layout is
        // cleared.
        this.activity.pauseAdEnabled = false;
        this.activity.pauseAdShowing = false;
        Logger.info(VideoPlayerActivity.TAG, "pauseAdLay.getChildCount()=" + this.activity.pauseAdLay.getChildCount());
        this.activity.clearPauseAd();
    }

    @Override
    public void onAdFailed(String reason) {
        Logger.info("InterstitialAd", "onAdFailed:" + reason);
        this.activity.clearPauseAd();
    }

    @Override
    public void onAdPresent() {
        Logger.info("InterstitialAd", "onAdPresent");
        this.activity.pauseAdShowing = true;
    }

    @Override
    public void onAdReady() {
        Logger.info("InterstitialAd", "onAdReady");
        // The ready callback is cross-checked with isAdReady; a negative answer clears the pause
        // ad instead.
        if (this.activity.baiduInterstitialAd.isAdReady()) {
            this.activity.pauseAdReady = true;
            // Shown only when there is no video view or it is not playing, and pause ads are still
            // enabled. Otherwise pauseAdReady stays true but nothing is shown.
            if ((this.activity.videoView == null || !this.activity.videoView.isPlaying()) && this.activity.pauseAdEnabled) {
                this.activity.showPauseAd();
                return;
            }
            Logger.info(VideoPlayerActivity.TAG, "showPauseAD: video is Play,  forbid show ad");
            return;
        }
        Logger.info(VideoPlayerActivity.TAG, "onAdReady: ad is not ready");
        this.activity.clearPauseAd();
    }
}
