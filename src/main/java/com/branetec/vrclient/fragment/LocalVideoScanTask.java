/*
 * Builds the local video list off the main thread by combining the fragment's cached videos with
 * video files found through the MediaStore. Rows whose path already appears in the cache are
 * skipped, and rows whose file no longer exists are dropped. The result goes back through
 * fragment.handler: message 1 carries the non-empty list, and message 2 is sent when nothing was
 * found or an exception occurred.
 */
package com.branetec.vrclient.fragment;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.LocalVideoInfo;

class LocalVideoScanTask implements Runnable {
    final VideoFragment fragment;

    LocalVideoScanTask(VideoFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {
        try {
            // Cached entries come first in the result, followed by new MediaStore entries in
            // cursor order.
            List<LocalVideoInfo> resultList = new ArrayList<LocalVideoInfo>();
            List<LocalVideoInfo> localCacheList = fragment.getCachedVideos();
            if (localCacheList != null) {
                resultList.addAll(localCacheList);
            }
            String[] projection = new String[]{MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.TITLE,
                    MediaStore.Video.VideoColumns.MIME_TYPE,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED};

            // Queries all external videos with no selection or sort order, so entries follow
            // whatever order the provider returns.
            Cursor cursor = fragment.context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // The DATA column holds the file path, which is stored in title and also
                        // serves as the key for duplicate checks.
                        String fileName = cursor.getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));

                        File videoFile = new File(fileName);
                        // Rows that point at deleted or unreachable files are skipped.
                        if (videoFile.exists()) {
                            // Duplicates are checked only against the cache, not between
                            // MediaStore rows; with an empty cache every existing file is added
                            // directly.
                            if (localCacheList != null
                                    && localCacheList.size() > 0) {
                                boolean isRepeat = false;
                                for (LocalVideoInfo info : localCacheList) {
                                    // Example: a cached entry whose title is /x/a.mp4 causes a
                                    // MediaStore row with that same path to be skipped.
                                    if (info.title.equals(fileName)) {
                                        Logger.debug(VideoFragment.TAG, "媒体库重复文件:" + fileName);
                                        isRepeat = true;
                                        break;
                                    }
                                }
                                if (!isRepeat) {
                                    LocalVideoInfo video = new LocalVideoInfo();
                                    video.title = fileName;
                                    // url receives the display name; size and modification time
                                    // come from the file on disk rather than from the cursor.
                                    video.url = cursor.getString(cursor
                                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                                    Logger.debug(VideoFragment.TAG, "video title="
                                            + video.url);
                                    video.createTime = videoFile.lastModified();
                                    video.size = videoFile.length();
                                    video.totalLevel = VideoFragment.getTotalLevel(video.title);
                                    resultList.add(video);
                                }
                            } else {
                                LocalVideoInfo video = new LocalVideoInfo();
                                video.title = fileName;
                                video.url = cursor.getString(cursor
                                        .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                                Logger.debug(VideoFragment.TAG, "video title="
                                        + video.url);
                                video.createTime = videoFile.lastModified();
                                video.size = videoFile.length();
                                video.totalLevel = VideoFragment.getTotalLevel(video.title);
                                resultList.add(video);
                            }
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // With zero cursor rows, cached entries alone can still produce message 1.
            if (!resultList.isEmpty()) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = resultList;
                fragment.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on empty results and on any exception, even one thrown after cached entries were
        // already collected.
        fragment.handler.sendEmptyMessage(2);
    }
}
