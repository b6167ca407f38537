/*
 * Runs on the UI thread from VideoDownloadCheckCallback.onStart and disables the bottom and top
 * download controls while the check is pending.
 */
package com.branetec.vrclient;

class DisableDownloadRunnable implements Runnable {
    final VideoDownloadCheckCallback parent;

    DisableDownloadRunnable(VideoDownloadCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.downloadImage.setEnabled(false);
        parent.activity.topDownloadView.setEnabled(false);
    }
}
