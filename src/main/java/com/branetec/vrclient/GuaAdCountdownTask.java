/*
 * Counts the ad screen down by one on each timer tick and posts the new value to the countdown
 * label. When the count reaches zero or below it reports an adcloud_tskip event, moves on with
 * goNext and finishes the activity if it is not already finished.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.stat.StatReporter;

import java.util.TimerTask;

class GuaAdCountdownTask extends TimerTask {
    final GuaDeviceAdActivity activity;

    GuaAdCountdownTask(GuaDeviceAdActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        try {
            activity.countdown--;
            // The timer thread may not touch views, so the label update is posted to run on the
            // view's thread.
            activity.countdownView.post(new GuaAdCountdownUpdater(this));
            if (activity.countdown <= 0) {
                StatReporter.getInstance().enqueue("adcloud_tskip", "1");
                activity.goNext();
                if (!NetUtils.isActivityFinished(activity)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
