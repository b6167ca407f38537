/*
 * Runs when one pre-roll ad finishes playing. It logs the end, hands the slot to the activity and
 * asks it to play the following ad.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdPlayEndListener implements IOAdEventListener {
    final VideoPlayerActivity activity;
    final int adIndex;
    final IXAdContext adContext;
    final String adId;

    AdPlayEndListener(VideoPlayerActivity videoPlayerActivity, int i, IXAdContext iXAdContext, String str) {
        this.activity = videoPlayerActivity;
        this.adIndex = i;
        this.adContext = iXAdContext;
        this.adId = str;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd play end adIndex=" + this.adIndex + " ,curAdShowIndex=" + this.activity.curAdShowIndex);
        IXAdProd slotById = this.adContext.getSlotById(this.adId);
        this.activity.onAdSlotEvent(slotById);
        // The next index is taken from the activity's curAdShowIndex, not from this listener's
        // adIndex. The chain therefore follows the ad actually shown, which can differ from the
        // order the listeners were made in.
        this.activity.startPlayVideoAd(this.activity.curAdShowIndex + 1);
    }
}
