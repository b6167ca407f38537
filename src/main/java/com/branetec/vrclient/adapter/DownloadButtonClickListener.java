/*
 * Runs a row's action button according to the task's state: it restarts a failed download, pauses
 * a running or pending one and resumes a paused one. For a finished task it compares the button
 * label that updateState set. Install installs the package, and Open reports the start, looks up
 * the key settings for the package and launches through KeyInitManager. Any other label does
 * nothing here.
 */
package com.branetec.vrclient.adapter;

import android.app.DownloadManager;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.game.key.KeyConfigStore;

class DownloadButtonClickListener implements OnClickListener {
	final DownloadAdapter2.ViewHolder holder;
	final DownloadAdapter2 adapter;
	final DownLoadTask task;

	DownloadButtonClickListener(DownloadAdapter2 adapter,
			DownloadAdapter2.ViewHolder holder,
			final DownLoadTask task) {
		this.adapter = adapter;
		this.holder = holder;
		this.task = task;
	}

	@Override
	public void onClick(final View v) {
		try {
			// The label is read at click time, so it reflects the latest updateState run on this
			// holder.
			final String nameText = holder.actionButton.getText().toString();
			if (task.state == DownloadManager.STATUS_FAILED) {// 已经失败
				AppConfig.downloadManager.reStartDownload(task.downid, task);
			} else if (task.state == DownloadManager.STATUS_RUNNING
					|| task.state == DownloadManager.STATUS_PENDING) {
				// 进行中
				AppConfig.downloadManager.pauseDownload(task.downid);
			} else if (task.state == DownloadManager.STATUS_PAUSED) {// 暂停中
				// 重新下载
				AppConfig.downloadManager.resumeDownload(task,
						task.downid);
			} else if (task.state == DownloadManager.STATUS_SUCCESSFUL) {// 已经下载完成
				// Labels are compared as resource strings, so matching depends on the same string
				// resources updateState uses.
				Resources resources = adapter.context.getResources();
				if (nameText.equals(resources.getString(R.string.button_install))) {
					// 安装
					task.install(adapter.context);
				} else if (nameText.equals(resources
						.getString(R.string.button_open))) {
					// 启动
					GameListAdapter2.reportGameStart(adapter.context, task.pack, task.gamename);
					String key = KeyConfigStore.getHandleKey(adapter.context,
							task.pack);
					String pack = KeyConfigStore.getLibPack(adapter.context,
							task.pack);
					KeyInitManager.getInstance().fetchKeyMapAndStart(
							adapter.context, task.gamepack, key, pack);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
