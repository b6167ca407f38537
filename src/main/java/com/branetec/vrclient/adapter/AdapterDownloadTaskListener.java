/*
 * Stores the task that DownloadHelper reports, whether newly created or already existing, on the
 * row's PackInfo so later clicks and redraws see it; cancellation and failure leave the PackInfo
 * unchanged.
 */
package com.branetec.vrclient.adapter;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.DownloadHelper;

class AdapterDownloadTaskListener implements DownloadHelper.DownloadCallback {
    final AdapterDownloadCallback parent;

    AdapterDownloadTaskListener(AdapterDownloadCallback adapterDownloadCallback) {
        this.parent = adapterDownloadCallback;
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
