/*
 * Handles a tap on a local video row. In select mode it flips the item's downloaded flag, updates
 * the row's box directly and notifies the adapter's listener. Otherwise it asks VideoLauncher to
 * play the item, passing its position and the whole video list.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.LocalVideoInfo;

class VideoClickListener implements View.OnClickListener {
    final VideoAdapter adapter;
    final LocalVideoInfo item;
    final VideoAdapter.VideoHolder holder;
    final int position;

    VideoClickListener(VideoAdapter adapter, LocalVideoInfo item, VideoAdapter.VideoHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (this.adapter.selectMode) {
            try {
                if (this.item.downloaded) {
                    this.item.downloaded = false;
                } else {
                    this.item.downloaded = true;
                }
                // Updating the box in place avoids rebinding the whole list for a single toggle.
                this.holder.selectBox.setSelected(this.item.downloaded);
                if (this.adapter.selectListener != null) {
                    this.adapter.selectListener.onChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VideoLauncher.playLocalVideo(this.adapter.context, this.item, this.position, this.adapter.videos);
        }
    }
}
