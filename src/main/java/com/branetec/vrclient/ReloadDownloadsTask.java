/*
 * Queries MyDownloadActivity once per download type and passes the two lists to updateLists
 * together, so both tabs refresh from one read.
 */
package com.branetec.vrclient;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.model.DownloadItem;

import java.util.List;

/**
 * Reads the game downloads and the downloads of the four video types again and hands them to the
 * tabs of MyDownloadActivity.
 */
class ReloadDownloadsTask implements Runnable {
	final MyDownloadActivity activity;

	ReloadDownloadsTask(MyDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<DownloadItem> games = activity.getDownloadItems(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
		// The list returned for VIDEO_TYPE collects the other three video types too, so it must be
		// modifiable. The video tab shows plain, share, phone and face-to-face downloads in that
		// order.
		List<DownloadItem> videos = activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue());
		videos.addAll(activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue()));
		videos.addAll(activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()));
		videos.addAll(activity.getDownloadItems(DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue()));
		activity.updateLists(games, videos);
	}
}
