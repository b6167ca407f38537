/*
 * Baidu ad event listener that only logs the end of video ad playback; it keeps the activity but
 * never reads it.
 */
package com.pelvevik.app;

import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdPlayEndListener2 implements IOAdEventListener {
    final VideoPlayerActivity activity;

    AdPlayEndListener2(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(IOAdEvent event) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd play end ");
    }
}
