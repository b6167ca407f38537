/*
 * One listener per bound grid cell, holding that cell's item and holder. onClick flips
 * item.selected, updates the cell's sub-type bar and select icon, then notifies the adapter's
 * selectionListener when one is set.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;

/**
 * Toggles a video row's selection in VideoGridAdapter3. A selected row shows its sub-type bar
 * (when there are categories); deselecting hides it, clears the chosen type and the item's
 * vtype. Selecting is refused with a toast once FileManagerActivity's selected count reaches
 * ShareFileUploader.maxFiles.
 */
class GridItemClickListener implements View.OnClickListener {

    final VideoGridAdapter3 adapter;
    final FileItem item;
    final VideoGridAdapter3.GridViewHolder holder;

    GridItemClickListener(VideoGridAdapter3 adapter, FileItem item, VideoGridAdapter3.GridViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            if (item.selected) {
                item.selected = false;
                item.vtype = null;
                adapter.clearSubTypeSelection(holder);
                holder.bottomLayout.setVisibility(View.GONE);
            } else {
                // The limit is checked only when selecting, against the count before this item
                // joins. With maxFiles at 5, the sixth pick is refused, while deselecting always
                // goes through.
                if (FileManagerActivity.instance.getSelectedCount() >= ShareFileUploader.maxFiles) {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.radar_txt41),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                item.selected = true;
                // With no sub-types there is no bar to show, so selecting then only changes the
                // icon.
                if (adapter.subTypes != null && adapter.subTypes.size() > 0) {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                }
            }
            // Runs for both directions, so the icon matches item.selected. The refused path
            // returned earlier and leaves both unchanged.
            holder.selectIcon.setSelected(item.selected);
            if (adapter.selectionListener != null) {
                adapter.selectionListener.onSelectionChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
