/*
 * Handles an ad-click event from the Baidu ad SDK for one pre-roll video ad. It looks up that ad's
 * slot in its own ad context and hands the slot to the activity. It then logs the click, with the
 * listener's fixed index next to the activity's currently shown index.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

/**
 * adIndex and adId are fixed at construction, so each instance serves one ad of the pre-roll list.
 */
class AdClickListener implements IOAdEventListener {
    final VideoPlayerActivity activity;
    final IXAdContext adContext;
    final String adId;
    final int adIndex;

    AdClickListener(VideoPlayerActivity videoPlayerActivity, IXAdContext iXAdContext, String str, int i) {
        this.activity = videoPlayerActivity;
        this.adContext = iXAdContext;
        this.adId = str;
        this.adIndex = i;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        IXAdProd slotById = this.adContext.getSlotById(this.adId);
        this.activity.onAdSlotEvent(slotById);
        Logger.info(VideoPlayerActivity.TAG, "videoAd clicked adIndex=" + this.adIndex + " ,curAdShowIndex=" + this.activity.curAdShowIndex);
    }
}
