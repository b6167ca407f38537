/*
 * Timer task that lowers the pre-roll ad countdown by one on each run and pushes the new value to
 * the UI thread. It ends the ad phase once the count reaches zero or below.
 */
package com.pelvevik.app;

import java.util.TimerTask;

class AdCountdownTask extends TimerTask {
    final VideoPlayerActivity activity;

    AdCountdownTask(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void run() {
        try {
            this.activity.adCountdown--;
            this.activity.runOnUiThread(new AdCountdownUpdater(this));
            if (this.activity.adCountdown <= 0) {
                this.activity.onAdCountdownEnd();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
