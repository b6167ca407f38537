/*
 * Listener for the com.qq.e interstitial pause ad. A received ad is shown as a popup only if a
 * video view exists, is not playing, and pause ads are enabled; a load failure is only logged.
 */
package com.pelvevik.app;

import android.util.Log;

import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.comm.util.AdError;

/**
 * 暂停视图广告加载监听器
 */
class PauseAdListener extends AbstractInterstitialADListener {
    final VideoPlayerActivity activity;

    PauseAdListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onADReceive() {
        // Unlike the Baidu listener, a null video view blocks the ad here.
        if (this.activity.videoView != null && !this.activity.videoView.isPlaying() && this.activity.pauseAdEnabled) {
            this.activity.gdtInterstitialAd.showAsPopupWindow();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", new Object[]{Integer.valueOf(error.getErrorCode()), error.getErrorMsg()}));
    }
}
