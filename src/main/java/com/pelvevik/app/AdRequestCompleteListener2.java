/*
 * Baidu ad request-complete listener that hands the loaded ad context and its slot to the activity
 * for the pre-video ad sequence.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.openad.interfaces.event.IOAdEvent;
import com.baidu.mobads.openad.interfaces.event.IOAdEventListener;
import com.branetec.vrclient.config.Logger;

class AdRequestCompleteListener2 implements IOAdEventListener {
	final VideoPlayerActivity activity;
	final IXAdContext adContext;

    AdRequestCompleteListener2(VideoPlayerActivity activity, IXAdContext iXAdContext) {
		this.activity = activity;
		this.adContext = iXAdContext;
	}

	@Override
	public void run(IOAdEvent event) {
        Logger.info(VideoPlayerActivity.TAG, "videoAd request complete ");
        // They are stored only while loading is in progress, where the load check and the
        // countdown look for them. A completion that arrives after loading ended is ignored.
        if (activity.mixAdLoading) {
            activity.baiduAdContext = this.adContext;
            activity.baiduAdSlot = this.adContext.getSlotById("YOUR_AD_SLOT_ID");
        }
    }
}
