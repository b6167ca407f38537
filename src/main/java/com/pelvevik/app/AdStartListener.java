/*
 * Handles the start event of a pre-roll ad. It marks that an ad has started and shows the ad
 * overlay for the first ad if the main video has not begun. It then passes the slot on and posts
 * the activity's started callback to its handler.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdStartListener implements IOAdEventListener {
    final VideoPlayerActivity activity;
    final int adIndex;
    final IXAdContext adContext;
    final String adId;

    AdStartListener(VideoPlayerActivity videoPlayerActivity, int i, IXAdContext iXAdContext, String str) {
        this.activity = videoPlayerActivity;
        this.adIndex = i;
        this.adContext = iXAdContext;
        this.adId = str;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd start adIndex=" + this.adIndex + " ,curAdShowIndex=" + this.activity.curAdShowIndex);
        this.activity.videoAdPlayStart = true;
        // Visibility is set only for index 0, only when not already visible, and never once the
        // main video has started.
        if (this.activity.curAdShowIndex == 0 && !this.activity.videoAdVisible && !this.activity.videoStart) {
            this.activity.setVideoAdVisible(true);
        }
        IXAdProd slotById = this.adContext.getSlotById(this.adId);
        this.activity.onAdSlotEvent(slotById);
        // Posted rather than called so onVideoAdStarted runs from the handler's queue after this
        // SDK callback returns.
        this.activity.handler.post(new AdStartPostRunnable(this));
    }
}
