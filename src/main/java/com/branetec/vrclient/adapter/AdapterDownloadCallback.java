/*
 * Receives the game-lib check result for a list row and, only when the check did not handle the
 * tap, asks DownloadHelper to queue the game with a listener that stores the resulting task.
 */
package com.branetec.vrclient.adapter;

import com.branetec.vrclient.config.DownloadHelper;
import com.branetec.vrclient.config.GameLibChecker;

class AdapterDownloadCallback implements GameLibChecker.ResultCallback {
    final AdapterDownloadButtonListener buttonListener;

    AdapterDownloadCallback(AdapterDownloadButtonListener adapterDownloadButtonListener) {
        this.buttonListener = adapterDownloadButtonListener;
    }

    public void onResult(boolean handled) {
        if (!handled) {
            DownloadHelper.getInstance().downloadGameIfNotQueued(this.buttonListener.context, this.buttonListener.game, new AdapterDownloadTaskListener(this));
        }
    }
}
