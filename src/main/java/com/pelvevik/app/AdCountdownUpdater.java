/*
 * UI-thread runnable, queued for each countdown tick, that shows the remaining count. Once the
 * count is zero or below, it logs the end of the pre-roll ads and hides the ad overlay.
 */
package com.pelvevik.app;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class AdCountdownUpdater implements Runnable {
    final AdCountdownTask task;

    AdCountdownUpdater(AdCountdownTask adCountdownTask) {
        this.task = adCountdownTask;
    }

    @Override
    public void run() {
        this.task.activity.showAdCountdown(this.task.activity.adCountdown);
        if (this.task.activity.adCountdown <= 0) {
            Logger.info(VideoPlayerActivity.TAG, "视频前广告结束");
            this.task.activity.videoAdLay.setVisibility(View.INVISIBLE);
        }
    }
}
