/*
 * UI-thread runnable that makes the ad overlay visible and writes the current countdown value into
 * it.
 */
package com.pelvevik.app;

import android.view.View;

class AdOverlayShower implements Runnable {
    final VideoPlayerActivity activity;

    AdOverlayShower(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        this.activity.videoAdLay.setVisibility(View.VISIBLE);
        this.activity.showAdCountdown(this.activity.adCountdown);
    }
}
