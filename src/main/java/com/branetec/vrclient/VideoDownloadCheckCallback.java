/*
 * Bridges the download check to the UI. onStart clears the video's extra tag and disables the
 * download controls; onResult stores the returned tag and then starts the download.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.P2pDownloadChecker.CheckCallback;

class VideoDownloadCheckCallback implements CheckCallback {
    final VideoDetailActivity activity;

    VideoDownloadCheckCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.videoInfo.extraTag = null;
        activity.runOnUiThread(new DisableDownloadRunnable(this));
    }

    @Override
    public void onResult(String tag) {
        activity.videoInfo.extraTag = tag;
        activity.runOnUiThread(new StartDownloadRunnable(this));
    }
}
