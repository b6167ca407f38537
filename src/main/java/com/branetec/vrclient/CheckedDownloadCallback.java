/*
 * Download callback used by StartDownloadRunnable, which reaches the detail activity through
 * parent.parent: first the runnable, then the check callback, then the activity. A newly created
 * task is stored, and both download icons switch to their pressed drawables. An existing task is
 * only stored, and failure or cancellation change nothing.
 */
package com.branetec.vrclient;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.DownloadHelper.DownloadCallback;

class CheckedDownloadCallback implements DownloadCallback {
    final StartDownloadRunnable parent;

    CheckedDownloadCallback(StartDownloadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskCreated(DownLoadTask task) {
        parent.parent.activity.downloadTask = task;
        parent.parent.activity.downloadImage.setImageResource(R.drawable.video_detail_download_press);
        parent.parent.activity.topDownloadImage.setImageResource(R.drawable.video_detail_top_download_press);
    }

    @Override
    public void onTaskExists(DownLoadTask task) {
        parent.parent.activity.downloadTask = task;
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onCancelled() {
    }
}
