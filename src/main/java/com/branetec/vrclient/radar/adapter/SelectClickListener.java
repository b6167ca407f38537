/*
 * Toggles a download item's selected flag when its select icon is tapped, shows the new value on
 * that icon and tells the adapter's DataChangedListener if one is set. It matches the select-mode
 * branch of DownloadItemClickListener; exceptions are printed and ignored.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.model.DownloadItem;

class SelectClickListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    final DownloadItem item;
    final DownloadListAdapter.DownloadViewHolder holder;

    SelectClickListener(DownloadListAdapter adapter, DownloadItem item, DownloadListAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            if (item.selected) {
                item.selected = false;
            } else {
                item.selected = true;
            }

            holder.selectIcon.setSelected(item.selected);

            if (adapter.listener != null) {
                adapter.listener.onDataChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
