/*
 * Baidu ad event listener that only logs a click on the video ad; it keeps the activity but reads
 * nothing from it.
 */
package com.pelvevik.app;

import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdClickListener2 implements IOAdEventListener {
    final VideoPlayerActivity activity;

    AdClickListener2(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run(IOAdEvent event) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd clicked");
    }
}
