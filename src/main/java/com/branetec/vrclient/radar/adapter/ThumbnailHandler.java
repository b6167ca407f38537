/*
 * Delivers thumbnails from VideoGridAdapter3's loader thread to this Handler's thread and sets
 * each one on the grid ImageView tagged with that item's path.
 */
package com.branetec.vrclient.radar.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.radar.model.FileItem;

class ThumbnailHandler extends Handler {

    final VideoGridAdapter3 outer;

    ThumbnailHandler(VideoGridAdapter3 outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == VideoGridAdapter3.MSG_BITMAP_LOADED) {
            VideoGridAdapter3.LoadResult result = (VideoGridAdapter3.LoadResult) msg.obj;
            int pos = result.position;
            FileItem video = outer.videoList.get(pos);
            String pth = video.path;
            // The lookup is by path tag, not position, so a recycled cell now showing another item
            // is not overwritten; a scrolled-off cell gives null and the bitmap is dropped.
            ImageView imageView = (ImageView) outer.listView.findViewWithTag(pth);
            if (imageView != null && result.bitmap != null) {
                imageView.setImageBitmap(result.bitmap);
                Logger.debug(VideoGridAdapter3.TAG, "设置图片");
            }
        }
    }
}
