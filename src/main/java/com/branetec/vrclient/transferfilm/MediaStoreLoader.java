/*
 * Builds the list of videos to send. It starts from the fragment's cached videos, then appends
 * each media-store video whose file still exists and is not already cached. The result goes to the
 * fragment's handler: message 1 carries the merged list with arg1 set to 2. Message 2, also with
 * arg1 set to 2, signals an empty result or a thrown exception.
 */
package com.branetec.vrclient.transferfilm;

import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class MediaStoreLoader implements Runnable {
    final NativeSendVideoFragment fragment;

    MediaStoreLoader(NativeSendVideoFragment nativesendvideofragment) {
        this.fragment = nativesendvideofragment;
    }

    @Override
    public void run() {
        try {
            List items = new ArrayList();
            // Cached entries are added first, so they stay ahead of media-store rows in the
            // result.
            List cacheList = fragment.getCachedVideos();
            if (cacheList != null) {
                items.addAll(cacheList);
            }
            String[] proc = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE,
                    MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_MODIFIED};
            Cursor cu = fragment.activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proc, null, null, null);
            // A null or empty cursor skips the scan, leaving only the cached entries in items.
            if (cu != null && cu.getCount() > 0) {
                if (cu.moveToFirst()) {
                    do {
                        int pathIndex = cu.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
                        String path = cu.getString(pathIndex);
                        File file = new File(path);
                        if (file.exists()) {
                            boolean needMerge = false;
                            // Duplicates are found by comparing the file path with each cached
                            // item's title field, which is where this loader also stores the path.
                            if (cacheList != null && cacheList.size() > 0) {
                                for (Iterator iterator = cacheList.iterator(); iterator.hasNext(); ) {
                                    LocalVideoInfo fileTemp = (LocalVideoInfo) iterator.next();
                                    if (fileTemp.title.equals(path)) {
                                        Logger.info(NativeSendVideoFragment.TAG, "媒体库重复文件:" + path);
                                        needMerge = true;
                                        break;
                                    }
                                }
                                if (needMerge) {
                                    // Inside a do-while, continue jumps to the moveToNext
                                    // condition, so skipping a duplicate still advances the
                                    // cursor.
                                    continue;
                                }
                            }
                            LocalVideoInfo tmp = new LocalVideoInfo();
                            tmp.title = path;
                            // The display name goes into url and the absolute path into title;
                            // VideoListAdapter2 shows url as the row label.
                            tmp.url = cu.getString(cu.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
                            Logger.info(NativeSendVideoFragment.TAG, "video title=" + tmp.url);
                            tmp.createTime = file.lastModified();
                            tmp.size = file.length();
                            tmp.totalLevel = VideoFragment.getTotalLevel(tmp.title);
                            tmp.localPath = fragment.getLocalPath(tmp.url);
                            items.add(tmp);
                        }
                    } while (cu.moveToNext());
                }
                cu.close();
            }
            if (!items.isEmpty()) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = items;
                msg.arg1 = 2;
                fragment.handler.sendMessage(msg);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when nothing was collected or an exception was thrown partway; any items
        // gathered before the exception are discarded.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        fragment.handler.sendMessage(msg);
    }
}
