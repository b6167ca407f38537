/*
 * Handles a load failure of one pre-roll ad. It logs the error code and message, passes the ad's
 * slot to the activity, and resubmits the request on the same ad context while the activity is
 * still in its loading phase.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdLoadErrorListener implements IOAdEventListener {
    final VideoPlayerActivity activity;
    final int adIndex;
    final IXAdContext adContext;
    final String adId;

    AdLoadErrorListener(VideoPlayerActivity videoPlayerActivity, int i, IXAdContext iXAdContext, String str) {
        this.activity = videoPlayerActivity;
        this.adIndex = i;
        this.adContext = iXAdContext;
        this.adId = str;
    }

    @Override
    public void run(IOAdEvent iOAdEvent) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd load error:code=" + iOAdEvent.getCode() + " ,msg=" + iOAdEvent.getMessage() + " , adIndex=" + this.adIndex + " ,curAdShowIndex=" + this.activity.curAdShowIndex);
        IXAdProd slotById = this.adContext.getSlotById(this.adId);
        this.activity.onAdSlotEvent(slotById);
        // videoAdLoading is cleared by the load-timeout task, so after the loading phase ends a
        // failing ad is only logged, not retried. While loading, each error resubmits at once,
        // with no retry counter here.
        if (this.activity.videoAdLoading) {
            this.adContext.submitRequest();
        } else {
            Logger.info(VideoPlayerActivity.TAG, "广告已停止加载,不加入到广告队列中，videoAd load error:code=" + iOAdEvent.getCode() + " ,msg=" + iOAdEvent.getMessage() + " , adIndex=" + this.adIndex);
        }
    }
}
