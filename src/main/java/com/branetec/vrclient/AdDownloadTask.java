/*
 * Runs off the click that chose a download ad and hands the ad's package to the shared download
 * manager.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.AdInfo;
import com.download.manager.DownLoadTask;

/**
 * Adds the download ad's package to the app's downloads as a game task and starts following its
 * progress, so it goes on after the splash closes.
 */
class AdDownloadTask implements Runnable {
	final WelcomeAdActivity activity;
	final String downloadUrl;

	AdDownloadTask(WelcomeAdActivity activity, String downloadUrl) {
		this.activity = activity;
		this.downloadUrl = downloadUrl;
	}

	@Override
	public void run() {
		try {
			// Sets up the download manager before it is read. If it is still null afterwards, or
			// no ad has been loaded, the task ends with nothing queued.
			WelcomeAdActivity.initDownloadManager(activity.getApplicationContext());
			AdInfo ad = activity.adInfo;
			if (AppConfig.downloadManager == null || ad == null) {
				return;
			}
			Logger.debug(WelcomeAdActivity.TAG, "ad download url=" + downloadUrl);
			// The task id is "pack_" plus the ad id, so ad "42" gives "pack_42". The ad image
			// serves as the task's icon.
			DownLoadTask task = AppConfig.downloadManager.addDownloadTask_Task(ad.name, "pack_" + ad.id,
					ad.imageUrl, downloadUrl, "", DownLoadTask.DownLoad_Type.GAME_TYPE);
			// A null result means nothing was added, so progress is only followed for a real task.
			if (task != null) {
				task.startUpdate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
