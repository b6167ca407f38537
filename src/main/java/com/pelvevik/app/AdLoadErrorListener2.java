/*
 * Baidu ad load-error listener: while the mixed pre-video ads are still loading, it resubmits the
 * request on the same ad context, so a failed load is retried until loading ends.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdLoadErrorListener2 implements IOAdEventListener {
	final VideoPlayerActivity activity;
	final IXAdContext adContext;

    AdLoadErrorListener2(VideoPlayerActivity activity, IXAdContext iXAdContext) {
		this.activity = activity;
		this.adContext = iXAdContext;
	}

	@Override
	public void run(IOAdEvent event) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd load error:code=" + event.getCode() + " ,msg=" + event.getMessage());
        // The load check clears mixAdLoading on timeout or completion, which ends these retries;
        // after that the error is only logged.
        if (activity.mixAdLoading) {
            this.adContext.submitRequest();
        } else {
            Logger.info(VideoPlayerActivity.TAG, "广告已停止加载,不加入到广告队列中，videoAd load error:code=" + event.getCode() + " ,msg=" + event.getMessage());
        }
    }
}
