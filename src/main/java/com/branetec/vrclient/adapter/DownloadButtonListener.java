/*
 * Handles taps on a GameCollectionAdapter item's download button with the same label- and
 * state-driven branches as AdapterDownloadButtonListener, reaching the context through the
 * adapter. The download label goes through GameLibChecker and DetailDownloadCallback, which may
 * store a new task on the PackInfo. Other labels act on that task through the shared
 * AppConfig.downloadManager.
 */
package com.branetec.vrclient.adapter;

import android.content.res.Resources;
import android.view.View;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.GameLibChecker;
import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.model.PackInfo;

class DownloadButtonListener implements View.OnClickListener {
    final GameCollectionAdapter panel;
    final GameCollectionAdapter.GameCollectionHolder holder;
    final PackInfo game;

    DownloadButtonListener(GameCollectionAdapter adapter, GameCollectionAdapter.GameCollectionHolder gameCollection, PackInfo gamePackInfo) {
        this.panel = adapter;
        this.holder = gameCollection;
        this.game = gamePackInfo;
    }

    public void onClick(View view) {
        try {
            // The action depends on the text currently shown, so that text must match the
            // download, button_install and button_open resources exactly.
            String downButtonText = this.holder.downloadButton.getText().toString();
            Resources res = this.panel.context.getResources();
            // Only the "download" label goes through the game-lib check. Every other branch reads
            // game.task and expects it to be set; if it is not, the exception is caught
            // and printed.
            if (downButtonText.equals(res.getString(R.string.download))) {
                GameLibChecker.getInstance().checkGameLib(this.panel.context, this.game.tip, new DetailDownloadCallback(this));
                return;
            }
            DownLoadTask downTask = this.game.task;
            // State 16 restarts the task under its existing id and returns before the pause and
            // resume checks.
            if (downTask.state == 16) {
                AppConfig.downloadManager.reStartDownload(downTask.downid, downTask);
                return;
            }
            // State 1 or 2 pauses and state 4 resumes; a state outside 1, 2, 4, 8 and 16 is
            // ignored.
            if (downTask.state == 2 || downTask.state == 1) {
                AppConfig.downloadManager.pauseDownload(downTask.downid);
            } else if (downTask.state == 4) {
                AppConfig.downloadManager.resumeDownload(downTask, downTask.downid);
            } else if (downTask.state == 8) {
                if (downButtonText.equals(res.getString(R.string.button_install))) {
                    downTask.install(this.panel.context);
                } else if (downButtonText.equals(res.getString(R.string.button_open))) {
                    // The launch is reported to analytics before the key map is fetched and the
                    // game started from its local path.
                    GameListAdapter2.reportGameStart(this.panel.context, this.game.packId, this.game.name);
                    KeyInitManager.getInstance().fetchKeyMapAndStart(this.panel.context, downTask.gamepack, this.game.localPath, this.game.tip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
