/*
 * Handles a tap on a history row's select icon by flipping the entry's notified flag, mirroring it
 * on the icon and notifying the adapter's listener. Unlike HistoryItemClickListener, it does not
 * check edit mode. The adapter makes the icon invisible outside edit mode, and Android does not
 * deliver taps to invisible views.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.model.LiveInfo;

class HistorySelectClickListener implements View.OnClickListener {

    final HistoryVideoAdapter adapter;
    final LiveInfo video;
    final HistoryVideoAdapter.HistoryViewHolder holder;

    HistorySelectClickListener(HistoryVideoAdapter adapter, LiveInfo video, HistoryVideoAdapter.HistoryViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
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
    }

}
