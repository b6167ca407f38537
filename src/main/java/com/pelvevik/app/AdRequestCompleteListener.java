/*
 * Records a successfully loaded pre-roll ad. It logs the load, passes the slot to the activity
 * and, while loading is still open, appends the ad's context and id to the activity's two lists.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdRequestCompleteListener implements IOAdEventListener {
    final VideoPlayerActivity activity;
    final int adIndex;
    final IXAdContext adContext;
    final String adId;

    AdRequestCompleteListener(VideoPlayerActivity videoPlayerActivity, int i, IXAdContext iXAdContext, String str) {
        this.activity = videoPlayerActivity;
        this.adIndex = i;
        this.adContext = iXAdContext;
        this.adId = str;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd request complete adIndex=" + this.adIndex + " ,curAdShowIndex=" + this.activity.curAdShowIndex);
        IXAdProd slotById = this.adContext.getSlotById(this.adId);
        this.activity.onAdSlotEvent(slotById);
        // Both lists grow together, so position i in one matches position i in the other. Order
        // follows arrival, not adIndex, and loads completing after loading has closed are dropped.
        if (this.activity.videoAdLoading) {
            this.activity.baiduAdContextList.add(this.adContext);
            this.activity.succAdIdList.add(this.adId);
        }
    }
}
