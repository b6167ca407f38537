/*
 * Download callback that holds the detail activity directly. A newly created task is stored on the
 * activity and both download icons switch to pressed drawables. An existing task is only stored,
 * and failure or cancellation change nothing.
 */
package com.branetec.vrclient;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.DownloadHelper.DownloadCallback;

class VideoDownloadCallback implements DownloadCallback {
    final VideoDetailActivity activity;

    VideoDownloadCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskCreated(DownLoadTask task) {
        activity.downloadTask = task;
        activity.downloadImage.setImageResource(R.drawable.video_detail_download_press);
        activity.topDownloadImage.setImageResource(R.drawable.video_detail_top_download_press);
    }

    @Override
    public void onTaskExists(DownLoadTask task) {
        activity.downloadTask = task;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onCancelled() {
    }
}
