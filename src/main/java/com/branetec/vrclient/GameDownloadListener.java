/*
 * Stores the download task created or found for the game on the detail activity. Only a newly
 * created task also switches the download button to its pressed image, and cancellation and
 * failure are ignored.
 */
package com.branetec.vrclient;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.DownloadHelper;

class GameDownloadListener implements DownloadHelper.DownloadCallback {
    final GameDetailPermissionCallback parent;

    GameDownloadListener(GameDetailPermissionCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onTaskCreated(DownLoadTask task) {
        parent.activity.downloadTask = task;
        parent.activity.downloadImage.setImageResource(R.drawable.video_detail_download_press);
    }

    @Override
    public void onTaskExists(DownLoadTask task) {
        parent.activity.downloadTask = task;
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFailed() {
    }
}
