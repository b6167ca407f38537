/*
 * Baidu ad start listener that marks the ad as showing and posts the show-start callback through
 * the activity's handler.
 */
package com.pelvevik.app;

import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdStartListener2 implements IOAdEventListener {
    final VideoPlayerActivity activity;

    AdStartListener2(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(IOAdEvent event) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd start");
        // It acts only when the countdown is at zero, the mixed ads were not stopped and the
        // activity is not closing.
        if (activity.adCountdown == 0 && !activity.mixAdStopped && !activity.activityClosing) {
            activity.setAdShowing(true);
            activity.handler.post(new AdStartRunnable(this));
        }
    }
}
