/*
 * Starts danmaku. Then, if a video view exists but is not playing, it pauses the danmaku again and
 * stops the DanmuScheduler timer, so comments do not scroll over a paused video.
 */
package com.pelvevik.app;

class DanmakuResumeTask implements Runnable {
    final DanmakuEventAdapter host;

    DanmakuResumeTask( DanmakuEventAdapter adapter) {
        host = adapter;
    }

    @Override
    public void run() {
        host.owner.startDanmaku();
        if (host.owner.videoView == null || host.owner.videoView.isPlaying()) {
            return;
        }
        host.owner.pauseDanmu();
        com.branetec.vrclient.config.Logger.info(VideoPlayerActivity.TAG,
                "弹幕开始，但是视频暂停状态那就暂停弹幕");
        com.branetec.vrclient.danmu.DanmuScheduler.getInstance().stopTimer();
    }
}
