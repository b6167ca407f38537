/*
 * Gathers every video download task off the UI thread and posts the list to the handler as message
 * 3. The order is shared completed, shared in progress, phone completed, phone in progress.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

class VideoDownLoadRunnable implements Runnable {

	final RadarVideoDownLoadFragment fragment;

	VideoDownLoadRunnable(RadarVideoDownLoadFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		List listAll = new ArrayList();

		try {
			// 获取共享下载中的和已完成的任务
			fragment.selectedPosition = DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue();
			listAll.addAll(DownloadItem.toItems(AppConfig.downloadManager
					.getDownLoadCompleteInfo(fragment.selectedPosition)));
			listAll.addAll(DownloadItem.toItems(AppConfig.downloadManager
					.getDownLoadingInfo(fragment.selectedPosition)));

			// 获取手机下载中的和已完成的任务
			fragment.selectedPosition = DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue();
			listAll.addAll(DownloadItem.toItems(AppConfig.downloadManager
					.getDownLoadCompleteInfo(fragment.selectedPosition)));
			listAll.addAll(DownloadItem.toItems(AppConfig.downloadManager
					.getDownLoadingInfo(fragment.selectedPosition)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Message msg = new Message();
		msg.what = 3;
		msg.obj = listAll;
		fragment.handler.sendMessage(msg);
	}

}
