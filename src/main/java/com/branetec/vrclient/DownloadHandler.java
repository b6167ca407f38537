/*
 * Main-thread handler for the download screen's reloads.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.NetUtils;

/**
 * Main-thread side of MyDownloadActivity: after the lists were handed to the tabs (message 1) it
 * stops the loading animation and shows the storage use and delete count again.
 */
class DownloadHandler extends Handler {
	final MyDownloadActivity activity;

	DownloadHandler(MyDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// Every other message, and any message after the activity has finished, is ignored.
			if (msg.what != 1 || NetUtils.isActivityFinished(activity)) {
				return;
			}
			activity.hideLoading();
			activity.refreshStorageInfo();
			activity.refreshDeleteButton();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
