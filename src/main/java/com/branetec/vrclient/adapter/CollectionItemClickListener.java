/*
 * Handles a tap on a collection cell. In edit mode it flips the item's checked flag, updates the
 * cell's mark and notifies the adapter's listener. Otherwise it opens the detail screen with the
 * item's id and title.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.ItemHelper;

class CollectionItemClickListener implements View.OnClickListener {

    final CollectionAdapter adapter;
    final ItemHelper video;
    final CollectionAdapter.CollectionViewHolder holder;

    CollectionItemClickListener(CollectionAdapter adapter, ItemHelper video, CollectionAdapter.CollectionViewHolder holder) {
        this.adapter = adapter;
        this.video = video;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // Edit mode is read at click time rather than when the listener was created, so a mode
            // change needs no rebinding of listeners.
            if (adapter.editMode) {
                try {
                    if (video.checked) {
                        video.checked = false;
                    } else {
                        video.checked = true;
                    }
                    holder.selectView.setSelected(video.checked);
                    if (adapter.listener != null) {
                        adapter.listener.onSelectionChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The outer catch drops any failure here without logging it.
                VideoDetailActivity.startDetailWithName(adapter.context, video.id, video.title);
            }
        } catch (Exception e) {
        }
    }

}
