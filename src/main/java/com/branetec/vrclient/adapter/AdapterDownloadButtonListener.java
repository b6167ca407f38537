/*
 * Handles taps on a GameListAdapter2 row's download area, choosing an action from the button's
 * current label and the game's DownLoadTask state. The download label runs GameLibChecker with an
 * AdapterDownloadCallback, which may queue a download and store the new task on the PackInfo.
 * Other labels restart, pause, resume, install or launch the game through the shared
 * AppConfig.downloadManager.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.GameLibChecker;
import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.model.PackInfo;

class AdapterDownloadButtonListener implements View.OnClickListener {
    final GameListAdapter2 adapter;
    final GameListAdapter2.AdapterViewHolder holder;
    final Context context;
    final PackInfo game;

    AdapterDownloadButtonListener(GameListAdapter2 gameListAdapter2, GameListAdapter2.AdapterViewHolder adapterViewHolder, Context context, PackInfo packInfo) {
        this.adapter = gameListAdapter2;
        this.holder = adapterViewHolder;
        this.context = context;
        this.game = packInfo;
    }

    public void onClick(View view) {
        try {
            // Branches on the text GameListAdapter2.updateDownloadState last set, so both must use
            // the same string resources.
            String downButtonText = this.holder.downloadButton.getText().toString();
            Resources res = this.context.getResources();
            // Only the "download" label runs the game-lib check. Every other branch reads
            // game.task and expects it to be set; if it is not, the exception is caught
            // and printed.
            if (downButtonText.equals(res.getString(R.string.download))) {
                GameLibChecker.getInstance().checkGameLib(this.context, this.game.tip, new AdapterDownloadCallback(this));
                return;
            }
            DownLoadTask task = this.game.task;
            // State 16, which updateDownloadState labels download_fail, restarts the task under
            // its existing id and returns before the other checks.
            if (task.state == 16) {
                AppConfig.downloadManager.reStartDownload(task.downid, task);
                return;
            }
            // State 1 or 2 pauses and state 4 resumes; a state outside 1, 2, 4, 8 and 16 does
            // nothing.
            if (task.state == 2 || task.state == 1) {
                AppConfig.downloadManager.pauseDownload(task.downid);
            } else if (task.state == 4) {
                AppConfig.downloadManager.resumeDownload(task, task.downid);
            } else if (task.state == 8) {
                // In state 8 the label decides: button_install installs, button_open reports the
                // launch and then starts the game, and any other label does nothing.
                if (downButtonText.equals(res.getString(R.string.button_install))) {
                    task.install(this.context);
                } else if (downButtonText.equals(res.getString(R.string.button_open))) {
                    GameListAdapter2.reportGameStart(this.context, this.game.packId, this.game.name);
                    KeyInitManager.getInstance().fetchKeyMapAndStart(this.context, task.gamepack, this.game.localPath, this.game.tip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
