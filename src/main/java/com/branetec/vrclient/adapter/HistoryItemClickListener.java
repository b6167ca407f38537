/*
 * Handles a tap on a play-history row. In edit mode it flips the entry's notified flag, which
 * HistoryVideoAdapter shows as the selection mark, updates the select icon and notifies the
 * adapter's listener. Otherwise it starts playback through VideoLauncher with the entry's
 * liveTitle and shortTitle and an empty fourth argument.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.LiveInfo;

class HistoryItemClickListener implements View.OnClickListener {

    final HistoryVideoAdapter adapter;
    final LiveInfo video;
    final HistoryVideoAdapter.HistoryViewHolder holder;

    HistoryItemClickListener(HistoryVideoAdapter adapter, LiveInfo video, HistoryVideoAdapter.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Edit mode is read at click time, so the same listener changes behaviour after
        // setEditMode without being rebound.
        if (adapter.editMode) {
            try {
                if (video.notified) {
                    video.notified = false;
                } else {
                    video.notified = true;
                }
                holder.selectView.setSelected(video.notified);
                if (adapter.listener != null) {
                    adapter.listener.onSelectionChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VideoLauncher.playLiveStream(adapter.context, video.liveTitle, video.shortTitle, "");
        }
    }

}
