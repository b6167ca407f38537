/*
 * Flips a video's selected flag when its row is clicked and updates the row's marker directly,
 * without asking the adapter to redraw. SelectableVideo.countSelected and filterSelected later
 * read the same flag.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final VideoListAdapter2 adapter;
    final SelectableVideo item;
    final VideoListAdapter2.ViewHolder holder;

    ItemClickListener(VideoListAdapter2 videolistadapter2, SelectableVideo selectablevideo, VideoListAdapter2.ViewHolder holder) {
        this.adapter = videolistadapter2;
        this.item = selectablevideo;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        item.selected = !item.selected;
        holder.select.setSelected(item.selected);
    }
}
