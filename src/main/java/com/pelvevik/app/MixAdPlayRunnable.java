/*
 * Carries out one step of the mixed pre-video ad sequence, chosen by adType: 0 ends the ad phase,
 * 1 shows the GDT view at curGdtAdShowIndex, and any other value plays the Baidu ad in the video
 * view. When a step's ads are missing it moves on by calling startPlayMixVideoAd with the next
 * type, from 1 to 2 to 0.
 */
package com.pelvevik.app;

import android.view.View;
import com.branetec.vrclient.config.Logger;
import com.qq.e.ads.nativ.NativeExpressADView;

class MixAdPlayRunnable implements Runnable {
	final VideoPlayerActivity activity;
	final int adType;

    MixAdPlayRunnable(VideoPlayerActivity activity, int i) {
        this.activity = activity;
        this.adType = i;
    }

    @Override
    public void run() {
        if (this.adType == 0) {
            activity.onMixAdFinished();
        } else if (1 == this.adType) {
            Logger.info(VideoPlayerActivity.TAG, "Ad load Complete， startPlayMixVideoAd curGdtAdShowIndex=" + activity.curGdtAdShowIndex);
            // GDT is passed over for Baidu when no views loaded or the index is past the end. For
            // example, with two views and index 2 it goes to type 2.
            if (activity.gdtAdViews == null || activity.gdtAdViews.size() <= 0 || activity.curGdtAdShowIndex >= activity.gdtAdViews.size()) {
                Logger.info(VideoPlayerActivity.TAG, "startPlayMixVideoAd gdt == null");
                activity.startPlayMixVideoAd(2);
                return;
            }
            // The previous ad state is cleared before the next view is taken from the list.
            activity.clearAdState();
            activity.curGdtAdView = (NativeExpressADView) activity.gdtAdViews.get(activity.curGdtAdShowIndex);
            if (activity.curGdtAdView != null) {
                activity.showGdtAd();
                return;
            } else {
                // A null entry is skipped by advancing the index and retrying type 1, which
                // reaches type 2 once the index passes the end.
                activity.curGdtAdShowIndex++;
                activity.startPlayMixVideoAd(1);
                return;
            }
        } else {
            activity.clearAdState();
            // GDT views are removed before the Baidu ad plays in the video
            // view.
            activity.gdtAdContainer.setVisibility(View.INVISIBLE);
            activity.gdtAdContainer.removeAllViews();
            // Without both a Baidu context and slot, the ad phase ends through type 0.
            if (activity.baiduAdContext == null || activity.baiduAdSlot == null) {
                activity.startPlayMixVideoAd(0);
                return;
            }
            Logger.info(VideoPlayerActivity.TAG, "startPlayMixVideoAd mBaiduAdContext != null");
            // The context is attached to the video view before the slot is started.
            activity.videoView.setAdContext(activity.baiduAdContext);
            activity.setBaiduAdPlaying(true);
            activity.baiduAdSlot.start();
        }
    }
}
