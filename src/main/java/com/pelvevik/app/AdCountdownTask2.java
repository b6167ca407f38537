/*
 * Timer tick for the pre-video ad countdown: each run decrements the shared counter on the timer
 * thread and posts the display update to the UI thread.
 */
package com.pelvevik.app;

import java.util.TimerTask;

class AdCountdownTask2 extends TimerTask {
    final VideoPlayerActivity activity;

    AdCountdownTask2(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.adCountdown--;
            activity.runOnUiThread(new AdCountdownUiRunnable(this));
            // At zero or below, this tick stops any Baidu slot and the countdown, then finishes
            // the mixed-ad phase.
            if (activity.adCountdown <= 0) {
                if (activity.baiduAdSlot != null) {
                    activity.baiduAdSlot.stop();
                }
                activity.stopAdCountdown();
                activity.onMixAdFinished();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
