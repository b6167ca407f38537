/*
 * Handles a tap on one download grid cell. If the owner reports the position as downloaded, the
 * tap is logged and ignored. Otherwise the position is toggled in the owner's selected collection,
 * the cell is redrawn through updateItemState, and the new selected count is passed to the owner's
 * listener.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class DownloadItemClickListener implements View.OnClickListener {

    final DownloadGridAdapter owner;
    final int position;
    final DownloadGridAdapter.DownloadGridViewHolder holder;

    DownloadItemClickListener(DownloadGridAdapter owner, int position, DownloadGridAdapter.DownloadGridViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            // The early return skips the selection change, the redraw and the listener call.
            if (owner.isDownloaded(position)) {
                Logger.debug(DownloadGridAdapter.logTag, position + "已存在下载任务，不可点击");
                return;
            }

            if (owner.isSelected(position)) {
                owner.selected.remove(Integer.valueOf(position));
            } else {
                owner.selected.put(position, position);
            }
            // The redraw runs before the listener, so the count it receives already includes this
            // tap.
            owner.updateItemState(position, holder);
            if (owner.listener != null) {
                owner.listener.onSelectionChanged(owner.getSelectedCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
