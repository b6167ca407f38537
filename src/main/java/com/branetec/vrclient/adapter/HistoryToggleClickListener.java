/*
 * Flips one history item's checked flag when its select icon is tapped and shows the new state on
 * that row's select view. It then notifies the adapter's listener, if one is set, so the owner can
 * react to the change.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.model.MediaItem;

class HistoryToggleClickListener implements View.OnClickListener {
    final VideoHistoryAdapter adapter;

    final MediaItem video;

    final VideoHistoryAdapter.ViewHolder holder;

    HistoryToggleClickListener(VideoHistoryAdapter videohistoryadapter, MediaItem mediaitem, VideoHistoryAdapter.ViewHolder viewholder) {
        super();
        adapter = videohistoryadapter;
        video = mediaitem;
        holder = viewholder;
    }

    public void onClick(View view) {
        try {
            // This is the same toggle as the edit-mode branch of the row click. This listener does
            // not read editMode itself.
            if (video.checked) {
                video.checked = false;
            } else {
                video.checked = true;
            }
            holder.selectView.setSelected(video.checked);
            if (adapter.listener != null) {
                adapter.listener.onSelectChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
