/*
 * Converts media-library entries into LocalVideoInfo rows for NativeVideoFragment. Entries that
 * fail isVideoFile are dropped, and when fromDb is set so are entries with an empty path or a
 * missing file. Sorted results go to the handler as message 1; otherwise message 2 is sent. arg1
 * is 2 when fromDb is set and 0 otherwise.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.media.scan.lib.MediaWrapper;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class VideoLoadTask implements Runnable {
	final NativeVideoFragment fragment;
	final List videos;
	final boolean fromDb;

	VideoLoadTask(NativeVideoFragment fragment, List list, boolean z) {
		this.fragment = fragment;
		this.videos = list;
		this.fromDb = z;
	}

	@Override
	public void run() {
		try {
			List<LocalVideoInfo> localVideos = new ArrayList<LocalVideoInfo>();
			List<MediaWrapper> mediaWrappers;
			// A null or empty list falls back to the fragment's mediaLibrary, but fromDb still
			// decides the file check and arg1.
			if (videos == null || videos.isEmpty()) {
				mediaWrappers =	fragment.mediaLibrary.getVideos();
			} else {
				mediaWrappers = videos;
				Logger.debug(NativeVideoFragment.TAG, "load video from db: size=" + videos.size());
			}
			for (int i = 0; mediaWrappers != null && i < mediaWrappers.size(); i++) {
				MediaWrapper media = (MediaWrapper) mediaWrappers.get(i);
				String path = media.getPath();
				if (!fragment.isVideoFile(path)) {
					continue;
				}
				//表示是从数据库读取的数据，判断文件是否存在
				boolean isDbVideoValied = !fromDb || !TextUtils.isEmpty(path) && new File(path).exists();
				if (isDbVideoValied) {
					LocalVideoInfo localVideoInfo = new LocalVideoInfo();
					localVideoInfo.title = path;
					localVideoInfo.url = media.getDisplayName();// 显示已媒体文件的title为准
					Logger.debug(NativeVideoFragment.TAG, "video title=" + localVideoInfo.url);
					localVideoInfo.createTime = media.getTime();
					localVideoInfo.size = media.getLength();
					localVideoInfo.totalLevel = VideoFragment.getTotalLevel(localVideoInfo.title);
					localVideos.add(localVideoInfo);
				}
			}
			if (!localVideos.isEmpty()) {
				Collections.sort(localVideos, fragment.new VideoComparator());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = localVideos;
				// arg1 2 makes the handler turn off the refreshing state, while a library load
				// (arg1 0) leaves it unchanged.
				if (fromDb) {
					msg.arg1 = 2;
				} else {
					msg.arg1 = 0;
				}
				fragment.handler.sendMessage(msg);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 2;
		if (fromDb) {
			msg.arg1 = 2;
		} else {
			msg.arg1 = 0;
		}
		fragment.handler.sendMessage(msg);
	}
}
