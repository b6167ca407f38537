/*
 * Chooses a row action by comparing the row's button label with three string resources. The
 * download label hands the row position to the adapter's state listener, and the downloading label
 * opens the download list screen. The open label opens the downloaded file. Images and audio go to
 * the adapter's openFile, and anything else plays as a one-item local video list starting at index
 * zero.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.res.Resources;
import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.branetec.vrclient.radar.fragment.RadarDownloadActivity;
import com.branetec.vrclient.radar.model.FileItem;

import java.util.ArrayList;
import java.util.List;

class DownloadOpenListener implements View.OnClickListener {

	final RadarUserFileAdapter adapter;
	final RadarUserFileAdapter.RadarUserViewHolder holder;
	final int position;
	final FileItem item;

	DownloadOpenListener(RadarUserFileAdapter adapter, RadarUserFileAdapter.RadarUserViewHolder holder,
			int position, FileItem item) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The visible label is the only state consulted, so it must match a resource string
		// exactly. A label matching none of the three makes the click do nothing.
		String text = holder.downloadText.getText().toString();
		Resources res = adapter.context.getResources();
		if (text.equals(res.getString(R.string.download))) {
			adapter.stateListener.onStateChanged(position);
		} else if (text.equals(res.getString(R.string.downloading))) {
			RadarDownloadActivity.start(adapter.context);
		} else if (text.equals(res.getString(R.string.button_open))) {
			try {
				// gamename drives the type checks and becomes the video url, while fileName goes
				// to openFile and becomes the title. Exceptions, such as from a null downloadTask,
				// are printed and swallowed.
				String fullname = item.downloadTask.gamename;
				if (FileItem.isImage(fullname)) {
					adapter.openFile(item.downloadTask.fileName);
				} else if (FileItem.isAudioFile(fullname)) {
					adapter.openFile(item.downloadTask.fileName);
				} else {
					LocalVideoInfo video = new LocalVideoInfo();
					video.title = item.downloadTask.fileName;
					video.url = item.downloadTask.gamename;
					video.totalLevel = VideoFragment.getTotalLevel(item.downloadTask.fileName);
					List<LocalVideoInfo> list = new ArrayList<LocalVideoInfo>();
					list.add(video);
					VideoLauncher.playLocalVideo(adapter.context, video, 0, list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
