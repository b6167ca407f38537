/*
 * Records the task that DownloadHelper reports, new or already existing, on the collection item's
 * PackInfo so DownloadButtonListener finds it on the next tap; cancellation and failure change
 * nothing.
 */
package com.branetec.vrclient.adapter;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.DownloadHelper;

class DetailDownloadTaskListener implements DownloadHelper.DownloadCallback {
    final DetailDownloadCallback parent;

    DetailDownloadTaskListener(DetailDownloadCallback detailDownloadCallback) {
        this.parent = detailDownloadCallback;
    }

    public void onTaskCreated(DownLoadTask downTask) {
        this.parent.buttonListener.game.task = downTask;
    }

    public void onCancelled() {
    }

    public void onTaskExists(DownLoadTask downTask) {
        this.parent.buttonListener.game.task = downTask;
    }

    public void onFailed() {
    }
}
