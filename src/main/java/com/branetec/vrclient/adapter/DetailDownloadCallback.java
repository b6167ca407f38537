/*
 * Receives the game-lib check result for a GameCollectionAdapter item and, only when the check did
 * not handle the tap, asks DownloadHelper to queue the game with a listener that records the task.
 */
package com.branetec.vrclient.adapter;

import com.branetec.vrclient.config.DownloadHelper;
import com.branetec.vrclient.config.GameLibChecker;

class DetailDownloadCallback implements GameLibChecker.ResultCallback {
    final DownloadButtonListener buttonListener;

    DetailDownloadCallback(DownloadButtonListener downloadButtonListener) {
        this.buttonListener = downloadButtonListener;
    }

    public void onResult(boolean handled) {
        if (!handled) {
            DownloadHelper.getInstance().downloadGameIfNotQueued(this.buttonListener.panel.context, this.buttonListener.game, new DetailDownloadTaskListener(this));
        }
    }
}
