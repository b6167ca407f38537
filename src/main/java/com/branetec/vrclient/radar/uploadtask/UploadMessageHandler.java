/*
 * Runs on the Looper of the thread that created ShareFileUploader. Message 1 from
 * DownloadListLoader refreshes completedItems and the upload list. Message 2 from UploadRunnable
 * saves the uploaded download list.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.model.DownloadItem;

import java.util.List;

class UploadMessageHandler extends Handler {
	private final ShareFileUploader owner;

	UploadMessageHandler(ShareFileUploader shareFileUploader) {
		this.owner = shareFileUploader;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			try {

				@SuppressWarnings("unchecked")
				List<DownloadItem> list = (List<DownloadItem>) msg.obj;
				// Clearing first means an empty or null list leaves no completed items from an
				// earlier load.
				owner.completedItems.clear();
				if (list != null && !list.isEmpty()) {
					owner.completedItems.addAll(list);
				}

				owner.refreshUploadList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case 2:
			owner.saveDefaultShareList();
			break;
		}
	}
}
