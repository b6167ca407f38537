/*
 * Builds the local video list by querying the system MediaStore for external videos. It keeps only
 * rows whose file exists on disk and passes the fragment's isVideoFile check, then sorts them with
 * the fragment's VideoComparator. The list goes to the fragment's handler as message 1 in obj, or
 * message 2 is sent when nothing was found or an exception occurred. Both messages carry arg1 2,
 * which the handler treats as the end of a refresh.
 */
package com.branetec.vrclient.fragment;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MediaStoreLoadTask implements Runnable {
	final NativeVideoFragment fragment;

	MediaStoreLoadTask(NativeVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			List<LocalVideoInfo> mList = new ArrayList<LocalVideoInfo>();
			String[] projection = new String[]{MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.DATE_MODIFIED};

			Cursor cursor = fragment.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						File file = new File(path);
						if (file.exists()) {
							if (!fragment.isVideoFile(path)) {
								continue;
							}
							LocalVideoInfo localVideoInfo = new LocalVideoInfo();
							// title receives the file path and url the display name, the same
							// mapping VideoLoadTask uses, so getTotalLevel below works on the
							// path.
							localVideoInfo.title = path;
							localVideoInfo.url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
							Logger.debug(NativeVideoFragment.TAG, "video title=" + localVideoInfo.url);
							// Time and size are read from the file itself rather than from the
							// MediaStore row.
							localVideoInfo.createTime = file.lastModified();
							localVideoInfo.size = file.length();
							localVideoInfo.totalLevel = VideoFragment.getTotalLevel(localVideoInfo.title);
							mList.add(localVideoInfo);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			if (!mList.isEmpty()) {
				Collections.sort(mList, fragment.new VideoComparator());
				Message msg = new Message();
				msg.what = 1;
				msg.obj = mList;
				msg.arg1 = 2;
				fragment.handler.sendMessage(msg);
				// Returning here skips the fallback message below, so a successful run sends only
				// message 1.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = 2;
		fragment.handler.sendMessage(msg);
	}
}
