/*
 * Receives the game library check result for the detail screen: only a false result starts the
 * game download through DownloadHelper, with a GameDownloadListener that records the task on the
 * activity, and a true result does nothing.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.GameLibChecker;
import com.branetec.vrclient.config.DownloadHelper;

class GameDetailPermissionCallback implements GameLibChecker.ResultCallback {
    final GameDetailActivity activity;

    GameDetailPermissionCallback(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean allowed) {
        if (allowed) {
            return;
        }
        DownloadHelper.getInstance().downloadGame(activity, activity.gameInfo, new GameDownloadListener(this));
    }
}
