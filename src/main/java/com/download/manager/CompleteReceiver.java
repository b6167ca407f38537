/*
 * Receives the broadcast sent when a download finishes, reads the download id from it, and passes
 * that download's current status to the shared DownloadManagerPro, which stores it.
 */
package com.download.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.zenvitra.sdk.providers.downloads.DownloadManager;

/**
 * Registered by MainActivity for DownloadManager.ACTION_DOWNLOAD_COMPLETE
 * ("android.intent.action.MY_DOWNLOAD_COMPLETE"), which the download threads send when a download
 * ends with a completed status. Stores the download's current status in the task table, which also
 * drops the task from the polled list and calls the completion UI callback.
 */
public class CompleteReceiver extends BroadcastReceiver {

	private static final String TAG = "CompleteReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		try {

			// A missing extra gives -1, which ends the method along with a manager that has not
			// been set yet.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			Logger.debug(TAG, "download complete id=" + id);
			DownloadManagerPro manager = AppConfig.downloadManager;
			if (id < 0 || manager == null) {
				return;
			}
			manager.updateDBStatus(id, manager.getStatusById(id));
		} catch (Exception e) {

			// Every error is caught, so a bad broadcast can't crash the app.
			e.printStackTrace();
		}
	}
}
