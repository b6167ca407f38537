/*
 * Acts when the VIP queue dialog times out, choosing the next step by the type it was built with;
 * types other than 1 and 6 do nothing.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.VipQueueDialog.QueueCallback;
import com.branetec.vrclient.model.NetVideoInfo;

class VipQueueCallback implements QueueCallback {
    final VideoDetailActivity activity;
    final int type;

    VipQueueCallback(VideoDetailActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onQueueTimeout() {
        if (type == 1) {
            Logger.info(VideoDetailActivity.TAG, "vip播放排队成功");
            activity.onDownloadClick();
        } else if (type == 6) {
            if (NetVideoInfo.isOne(activity.videoInfo.attrs)) {
                Logger.info(VideoDetailActivity.TAG, "vip电视剧下载排队成功");
                activity.downloadSelectedLevels();
            } else {
                Logger.info(VideoDetailActivity.TAG, "vip电影下载排队成功");
                activity.requestPlayUrl();
            }
        }
    }
}
