/*
 * Periodic timer check that waits for the pre-video ads to load, then starts showing them from the
 * first GDT view.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.RemoteConfig;

import java.util.TimerTask;

class AdLoadCheckTask extends TimerTask {
    final VideoPlayerActivity activity;

    AdLoadCheckTask(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A tick does nothing unless loading is in progress, so ticks that run after loading
            // ends change nothing.
            if (!activity.mixAdLoading) {
                return;
            }
            activity.mixAdLoadCheckNum++;
            // After the seventh counted check it stops waiting and starts playback of whatever ads
            // have loaded, resetting the show index to 0 as the normal path does.
            if (activity.mixAdLoadCheckNum > 6) {
                Logger.info(VideoPlayerActivity.TAG, "mix视频前Ad加载超时");
                activity.mixAdLoading = false;
                activity.stopAdLoadCheck();
                activity.curGdtAdShowIndex = 0;
                activity.mixAdLoaded = true;
                activity.startPlayMixVideoAd(1);
                return;
            }
            // Modes two and four need only a non-empty GDT list. Other modes also need the Baidu
            // context and slot that AdRequestCompleteListener2 stores.
            if ((RemoteConfig.isModeTwo() || RemoteConfig.isModeFour()) ? activity.gdtAdViews != null && activity.gdtAdViews.size() > 0 : activity.gdtAdViews != null && activity.gdtAdViews.size() > 0 && activity.baiduAdContext != null && activity.baiduAdSlot != null) {
                Logger.info(VideoPlayerActivity.TAG, "mix视频前Ad全部加载完成");
                activity.mixAdLoading = false;
                activity.stopAdLoadCheck();
                activity.curGdtAdShowIndex = 0;
                activity.mixAdLoaded = true;
                activity.startPlayMixVideoAd(1);
            }
            // This log also runs on the tick that found loading complete.
            Logger.info(VideoPlayerActivity.TAG, "正在检测广告的加载 mixAdLoadCheckNum=" + activity.mixAdLoadCheckNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
