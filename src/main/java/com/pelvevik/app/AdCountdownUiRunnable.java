/*
 * Runs on the UI thread after each countdown tick: it refreshes the countdown display, hides it at
 * zero, and decides whether to switch to the next ad.
 */
package com.pelvevik.app;

import android.view.View;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.RemoteConfig;

class AdCountdownUiRunnable implements Runnable {
	final AdCountdownTask2 countdownTask;

    AdCountdownUiRunnable(AdCountdownTask2 adCountdownTask2) {
		this.countdownTask = adCountdownTask2;
	}

	@Override
	public void run() {
        this.countdownTask.activity.updateAdCountdown(this.countdownTask.activity.adCountdown);
        if (this.countdownTask.activity.adCountdown <= 0) {
            Logger.info(VideoPlayerActivity.TAG, "视频前广告结束");
            this.countdownTask.activity.adCountdownView.setVisibility(View.INVISIBLE);
        }
        // In mode four the GDT views rotate, with one switch possible each time the countdown
        // reaches a multiple of five.
        if (RemoteConfig.isModeFour()) {
            if (this.countdownTask.activity.gdtAdViews == null || this.countdownTask.activity.gdtAdViews.size() <= 0) {
                return;
            }
            int totalSize = this.countdownTask.activity.gdtAdViews.size();
            // With three views, a countdown of 10 gives index 2, which is below 3, so the show
            // index advances. At 15 the index is 3 and no switch happens, and at 7 the remainder
            // is not zero.
            int readyPlayAdIndex = this.countdownTask.activity.adCountdown / 5;
            if (this.countdownTask.activity.adCountdown % 5 == 0 && readyPlayAdIndex < totalSize && this.countdownTask.activity.curGdtAdShowIndex < totalSize) {
                this.countdownTask.activity.curGdtAdShowIndex++;
                this.countdownTask.activity.startPlayMixVideoAd(1);
                return;
            }
            return;
        } else if (5 == this.countdownTask.activity.adCountdown && this.countdownTask.activity.curGdtAdView != null && this.countdownTask.activity.baiduAdContext != null && this.countdownTask.activity.baiduAdSlot != null) {
            this.countdownTask.activity.startPlayMixVideoAd(2);
        }
    }
}
