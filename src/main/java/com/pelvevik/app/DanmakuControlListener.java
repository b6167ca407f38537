/*
 * Receives danmu scheduler callbacks and rebuilds the activity's danmaku view from the local danmu
 * file. New message data rewrites or deletes that file and loads a fresh parser. Expiry either
 * rebuilds the view from the file or, when view and player are ready, seeks the comments to the
 * player's position. Both paths do nothing while danmu is disabled.
 */
package com.pelvevik.app;

import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.danmu.LocalDanmu;
import com.branetec.vrclient.danmu.DanmuScheduler.DanmuCallback;

class DanmakuControlListener implements DanmuCallback {
    final VideoPlayerActivity activity;

    DanmakuControlListener(VideoPlayerActivity videoPlayerActivity) {
        this.activity = videoPlayerActivity;
    }

    @Override
    public void onExpired() {
        if (this.activity.isDanmuEnabled()) {
            // A null view, a false c() or a null player takes the rebuild path: reset, then read
            // the parser back from the saved file.
            if (this.activity.danmakuView == null || !this.activity.danmakuView.c() || this.activity.videoView == null) {
                Logger.debug(VideoPlayerActivity.TAG, "没有准备好，肯定是之前一定stop过了，在home回来以及开启情况，网络失败");
                this.activity.resetDanmaku();
                this.activity.danmakuParser = LocalDanmu.readDanmuParser();
                this.activity.danmakuView.a(this.activity.danmakuParser, this.activity.danmakuContext);
                return;
            }
            // The player's current position is used so the comments line up with the video again.
            long c = this.activity.videoView.getCurrentPosition();
            Logger.debug(VideoPlayerActivity.TAG, "danmuNOConnect ,isPrepared为true，那么重新定位curposition：  " + c);
            this.activity.seekDanmaku(c);
        }
    }

    @Override
    public void onMessage(String data) {
        if (this.activity.isDanmuEnabled()) {
            this.activity.resetDanmaku();
            // Empty or null data means no comments, so the file is deleted and an empty parser is
            // used instead of old content.
            if (TextUtils.isEmpty(data)) {
                Logger.debug(VideoPlayerActivity.TAG, "没有弹幕信息，删除文件重新初始化");
                LocalDanmu.deleteDanmuFile();
                this.activity.danmakuParser = LocalDanmu.createFreshParser();
            } else {
                Logger.debug(VideoPlayerActivity.TAG, "有弹幕信息");

                // Written first and then read back, so the same file also serves the rebuild in
                // onExpired.
                LocalDanmu.writeDanmuFile(data);
                this.activity.danmakuParser = LocalDanmu.readDanmuParser();
            }
            this.activity.danmakuView.a(this.activity.danmakuParser, this.activity.danmakuContext);
        }
    }
}
