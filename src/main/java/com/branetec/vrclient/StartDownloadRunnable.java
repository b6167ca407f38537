/*
 * Runs on the UI thread after the download check returns. It re-enables both download controls and
 * starts the video download, passing a CheckedDownloadCallback that points back to this runnable.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.DownloadHelper;

class StartDownloadRunnable implements Runnable {
    final VideoDownloadCheckCallback parent;

    StartDownloadRunnable(VideoDownloadCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.downloadImage.setEnabled(true);
        parent.activity.topDownloadView.setEnabled(true);
        DownloadHelper.getInstance().downloadVideo(parent.activity, parent.activity.videoInfo, new CheckedDownloadCallback(this));
    }
}
