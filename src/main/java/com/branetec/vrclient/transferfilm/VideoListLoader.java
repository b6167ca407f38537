/*
 * Converts MediaWrapper records into LocalVideoInfo items for the send list. It posts them to the
 * fragment's handler as message 1, or posts message 2 when none were produced or an exception
 * occurred. The records come from the given list when it is non-empty, otherwise from the
 * fragment's mediaLibrary. arg1 reflects checkExists: 2 when files were checked on disk, 0 when
 * they were not.
 */
package com.branetec.vrclient.transferfilm;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.media.scan.lib.MediaWrapper;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class VideoListLoader implements Runnable {
    final NativeSendVideoFragment fragment;
    final List videos;
    /**
     * When true, entries whose path is empty or whose file no longer exists are skipped.
     */
    final boolean checkExists;

    VideoListLoader(NativeSendVideoFragment nativesendvideofragment, List videos, boolean checkExists) {
        this.fragment = nativesendvideofragment;
        this.videos = videos;
        this.checkExists = checkExists;
    }

    @Override
    public void run() {
        try {
            List items = new ArrayList();
            List mediaWrappers = null;
            if (videos != null && !videos.isEmpty()) {
                mediaWrappers = videos;
                Logger.info(NativeSendVideoFragment.TAG, "load video from db: size=" + videos.size());
            } else {
                mediaWrappers = fragment.mediaLibrary.getVideos();
            }
            // The null check sits in the loop condition, so a null list from the library yields no
            // items and leads to message 2.
            for (int i = 0; ((mediaWrappers != null && (i < mediaWrappers.size()))); i++) {
                LocalVideoInfo tmp = new LocalVideoInfo();
                MediaWrapper mediaWrapper = (MediaWrapper) mediaWrappers.get(i);
                tmp.title = mediaWrapper.getPath();
                if (checkExists) {
                    // TextUtils.isEmpty is checked first, so a null or empty path is skipped
                    // before any File is built from it.
                    if (TextUtils.isEmpty(tmp.title) || !new File(tmp.title).exists()) {
                        continue;
                    }
                }
                tmp.url = mediaWrapper.getDisplayName();
                Logger.info(NativeSendVideoFragment.TAG, "video title=" + tmp.url);
                tmp.createTime = mediaWrapper.getTime();
                tmp.size = mediaWrapper.getLength();
                tmp.totalLevel = VideoFragment.getTotalLevel(tmp.title);
                tmp.localPath = fragment.getLocalPath(tmp.url);
                items.add(tmp);
            }
            if (!items.isEmpty()) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = items;
                if (checkExists) {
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
        // Items collected before an exception are dropped. This message still carries the same
        // arg1, so the receiver can tell which kind of load ended.
        Message msg = new Message();
        msg.what = 2;
        if (checkExists) {
            msg.arg1 = 2;
        } else {
            msg.arg1 = 0;
        }
        fragment.handler.sendMessage(msg);
    }
}
