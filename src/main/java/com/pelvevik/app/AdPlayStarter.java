/*
 * Starts playback of the pre-roll ad at a given index, or ends the ad phase when there is nothing
 * to play. It picks the loaded ad context at that index and makes it current in both the activity
 * and the video view, then starts the slot found under that index's ad id. A missing context or
 * slot finishes the ad phase, passing the activity's resumeAfterAd flag.
 */
package com.pelvevik.app;

import com.baidu.mobads.interfaces.IXAdContext;
import com.baidu.mobads.interfaces.IXAdProd;
import com.branetec.vrclient.config.Logger;

class AdPlayStarter implements Runnable {
    final VideoPlayerActivity activity;
    final int adIndex;

    AdPlayStarter(VideoPlayerActivity videoPlayerActivity, int i) {
        this.activity = videoPlayerActivity;
        this.adIndex = i;
    }

    @Override
    public void run() {
        try {
            Logger.info(VideoPlayerActivity.TAG, "Ad load Complete， startPlayVideoAd curAdShowIndex=" + this.adIndex);
            // Finishes when the index is past the loaded contexts, e.g. index 3 with 3 loaded, or
            // when a later ad comes after the countdown ran out. Index 0 ignores the countdown but
            // still finishes if nothing loaded.
            if (this.adIndex >= this.activity.baiduAdContextList.size() || (this.adIndex > 0 && this.activity.adCountdown <= 0)) {
                Logger.info(VideoPlayerActivity.TAG, "广告播放完成 curAdShowIndex=" + this.adIndex + " ,succAdIdList size=" + this.activity.succAdIdList.size() + " ,mBaiduAdContextList.size()=" + this.activity.baiduAdContextList.size());
                this.activity.finishVideoAd(this.activity.resumeAfterAd);
                return;
            }
            IXAdContext adContext = this.activity.getAdContext(this.adIndex);
            if (adContext != null) {
                Logger.info(VideoPlayerActivity.TAG, "startPlayVideoAd mBaiduAdContext != null");
                // Set before start() so event listeners, which read curAdShowIndex, refer to this
                // ad.
                this.activity.curAdShowIndex = this.adIndex;
                this.activity.baiduAdContext = adContext;
                this.activity.videoView.setAdContext(adContext);
                try {
                    String adId = this.activity.getAdId(this.adIndex);
                    Logger.info(VideoPlayerActivity.TAG, "cuAdShowIndex=" + this.adIndex + " , adId=" + adId);
                    IXAdProd slotById = adContext.getSlotById(adId);
                    if (slotById != null) {
                        Logger.info(VideoPlayerActivity.TAG, "startPlayVideoAd started curAdShowIndex=" + this.adIndex);
                        // The playing flag is raised before start() so it already holds when the
                        // slot's own events arrive.
                        this.activity.setVideoAdPlaying(true);
                        slotById.start();
                        return;
                    }
                    Logger.info(VideoPlayerActivity.TAG, "startPlayVideoAd slot == null");
                    this.activity.finishVideoAd(this.activity.resumeAfterAd);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(VideoPlayerActivity.TAG, e);
                    return;
                }
            }
            Logger.info(VideoPlayerActivity.TAG, "startPlayVideoAd mBaiduAdContext == null");
            this.activity.finishVideoAd(this.activity.resumeAfterAd);
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger.error(VideoPlayerActivity.TAG, e2);
        }
    }
}
