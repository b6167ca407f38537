/*
 * Click handler for a game row's download area that picks its action from the button's current
 * label and the task state. The label is the one that GameListAdapter.updateDownloadButton last
 * set. The plain download label starts an access check whose AccessResultCallback may queue a
 * download. Other labels act on game.task through AppConfig.downloadManager: they restart, resume
 * or pause it, or, for a finished task, install it or start the game.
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

class DownloadClickListener implements View.OnClickListener{
	GameListAdapter adapter;
	PackInfo game;
	GameListAdapter.GameViewHolder holder;
	
	DownloadClickListener(GameListAdapter a,
			GameListAdapter.GameViewHolder holder,
			PackInfo game) {
		this.adapter=a;
		this.holder=holder;
		this.game=game;
	}
	
	@Override
	public void onClick(final View v) {
        try {
            String state = holder.downloadButton.getText().toString();
            Resources r = adapter.context.getResources();
            // Comparing against the localized string keeps this in step with updateDownloadButton,
            // which sets this exact resource for a row that has no task.
            if (state.equals(r.getString(R.string.download))) {
	        		GameLibChecker.getInstance().checkGameLib(adapter.context, 
	        				game.tip, new AccessResultCallback(this));
            } else {
                DownLoadTask task = game.task;
                if (task.state == 16) { // failed
                    AppConfig.downloadManager.reStartDownload(task.downid, task);
                } else if (task.state == 4) { // paused
                    AppConfig.downloadManager.resumeDownload(task, task.downid);
                } else if (task.state == 2||task.state == 1) { // running or pending
                    AppConfig.downloadManager.pauseDownload(task.downid);
                } else if (task.state == 8) { // finished
                    
                    // Finished tasks are split by label because updateDownloadButton shows the
                    // open label only when the package is already installed.
                    if (state.equals(r.getString(R.string.button_install))) {
                        task.install(adapter.context);
                    } else if (state.equals(r.getString(R.string.button_open))) {
                        //开始游戏
                    	GameListAdapter2.reportGameStart(adapter.context,game.packId, game.name);
                        KeyInitManager.getInstance().fetchKeyMapAndStart(adapter.context,
                        		task.gamepack,game.localPath, game.tip);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
