/*
 * Flips one video's selected flag on each tap of its row and mirrors the new value onto that row's
 * select mark, keeping the model and the view in step.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

/**
 * 监听
 */
class SelectClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final SelectableVideo item;
    final VideoListAdapter.ViewHolder holder;

    SelectClickListener(VideoListAdapter adapter, SelectableVideo item, VideoListAdapter.ViewHolder holder) {

        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        item.selected = item.selected ? false : true;
        holder.selectMark.setSelected(item.selected);
    }

}
