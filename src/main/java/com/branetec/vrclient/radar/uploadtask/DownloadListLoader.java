/*
 * Runs on its own thread. It reads the completed downloads for the phone video type and turns them
 * into DownloadItem objects. It then posts them to the owning ShareFileUploader's handler as
 * message 1, which starts the upload-list refresh.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

class DownloadListLoader implements Runnable {
	private final ShareFileUploader owner;

	DownloadListLoader(ShareFileUploader shareFileUploader) {
		this.owner = shareFileUploader;
	}

	@Override
	public void run() {
		List<DownloadItem> items = new ArrayList<DownloadItem>();
		try {
			AppConfig.downloadManager.getDownLoadCompleteInfo(owner.downloadType);
			// The type is stored on the owner before the second query, so the owner keeps the
			// phone video type for later loads.
			owner.downloadType = DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue();
			items.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(owner.downloadType)));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is posted even when the query throws, so the handler always gets a list,
		// possibly empty, and drops the previous completed items.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = items;
		owner.handler.sendMessage(msg);

	}
}
