/*
 * Handles a tap on a download row. In selection mode it flips the item's selected flag, updates
 * the select icon and notifies the adapter's listener. Otherwise it acts on the download through
 * AppConfig.downloadManager according to task.state: it restarts a failed task, pauses a running
 * or pending one, resumes a paused one, or opens a finished one. For phone-transfer tasks, pause
 * and resume also record through PhoneDownTaskManager whether the user paused the task, and
 * DownloadAdapter reads that to decide how a paused row is drawn. Each such tap disables the row
 * view for 500 ms, and EnableViewRunnable re-enables it.
 */
package com.branetec.vrclient.adapter;

import android.app.DownloadManager;
import android.view.View;
import android.view.View.OnClickListener;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.PhoneDownTaskManager;

import java.util.ArrayList;
import java.util.List;

class DownloadItemClickListener2 implements OnClickListener {
	final DownloadItem item;
	final DownloadAdapter adapter;
	final DownloadAdapter.ViewHolder holder;
	final View view;

	DownloadItemClickListener2(DownloadAdapter adapter, DownloadItem downloadItem, DownloadAdapter
			.ViewHolder viewHolder, View convertView) {
		this.adapter = adapter;
		this.item = downloadItem;
		this.holder = viewHolder;
		this.view = convertView;
	}

	@Override
	public void onClick(View v) {
		try {
			if (!adapter.selectMode) {
				try {
					// Disabling the row for 500 ms drops repeated taps, so one double tap cannot
					// pause and then resume the same task.
					view.setEnabled(false);
					view.postDelayed(new EnableViewRunnable(this), 500);
				} catch (Exception e) {
					e.printStackTrace();
				}

				DownLoadTask task = item.task;
				switch (task.state) {
					// 点击一下，开始下载
					case DownloadManager.STATUS_FAILED:
						// 从失败状态开始下载
						AppConfig.downloadManager.reStartDownload(task.downid, task);
						break;

					case DownloadManager.STATUS_RUNNING:
						//STATUS_RUNNING 进入暂停状态
						int result = AppConfig.downloadManager.pauseDownload(task.downid);
						// The user-pause flag is stored only when pauseDownload reports a positive
						// result; the pending case below stores it without checking.
						if (result > 0) {
							if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE
									.getValue()) {
								Logger.debug(DownloadAdapter.TAG, "STATUS_RUNNING人为点击暂停下载");
								PhoneDownTaskManager.savePauseByUser(adapter.context, task.downid,
										true);
							}
						}
						break;

					case DownloadManager.STATUS_PENDING:
						// 下载等待当中，进入暂停状态
						AppConfig.downloadManager.pauseDownload(task.downid);
						if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE
								.getValue()) {
							Logger.debug(DownloadAdapter.TAG, "STATUS_PENDING人为点击暂停下载");
							PhoneDownTaskManager.savePauseByUser(adapter.context, task.downid,
									true);
						}
						break;

					case DownloadManager.STATUS_PAUSED:
						// 点击一下，进入下载状态
						AppConfig.downloadManager.resumeDownload(task, task.downid);
						if (task.down_type == DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE
								.getValue()) {
							Logger.debug(DownloadAdapter.TAG, "STATUS_PAUSED 人为点击暂停状态取消");
							// Clearing the flag lets the adapter draw a later pause that the user
							// did not make as still transferring.
							PhoneDownTaskManager.savePauseByUser(adapter.context, task.downid,
									false);
						}
						break;

					//开始新页面播放状态
					case DownloadManager.STATUS_SUCCESSFUL:
						try {
							// Images and audio, judged by task.gamename, open in an external
							// viewer; anything else plays as a one-item local video list starting
							// at index 0.
							if (FileItem.isImage(task.gamename)) {
								adapter.openFile(task.fileName);
							} else if (FileItem.isAudioFile(task.gamename)) {
								adapter.openFile(task.fileName);
							} else {
								LocalVideoInfo localVideoInfo = new LocalVideoInfo();
								localVideoInfo.title = task.fileName;
								localVideoInfo.url = task.gamename;
								localVideoInfo.totalLevel = VideoFragment.getTotalLevel(task.fileName);
								List<LocalVideoInfo> localVideoInfoList = new ArrayList<LocalVideoInfo>();
								localVideoInfoList.add(localVideoInfo);
								VideoLauncher.playLocalVideo(adapter.context, localVideoInfo, 0,
										localVideoInfoList);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
				}
			} else {
				try {
					if (item.selected)
						item.selected = false;
					else
						item.selected = true;

					holder.selectView.setSelected(item.selected);
					if (adapter.selectListener != null)
						adapter.selectListener.onSelectChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
