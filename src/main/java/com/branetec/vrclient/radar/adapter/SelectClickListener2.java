/*
 * Toggles the selected flag of one FileItem in a VideoGridAdapter cell, shows it on the cell's
 * select icon and tells the adapter's listener. Selecting is refused with a short toast once
 * FileManagerActivity's selected count reaches ShareFileUploader.maxFiles.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;

class SelectClickListener2 implements View.OnClickListener {

    final VideoGridAdapter holder;
    final FileItem item;
    final ImageView selectIcon;

    SelectClickListener2(VideoGridAdapter grid,
                         FileItem it, ImageView image) {
        holder = grid;
        item = it;
        selectIcon = image;
    }

    @Override
    public void onClick(View v) {
        if (!item.selected) {
            int count = FileManagerActivity.instance
                    .getSelectedCount();
            // The count does not include this item, which is still unselected here, so with
            // maxFiles 9 and 9 already chosen the tenth is refused; deselecting never checks the
            // limit.
            if (count >= ShareFileUploader.maxFiles) {
                Toast.makeText(
                        holder.context,
                        holder.context.getString(R.string.radar_txt41),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            item.selected = true;
        } else {
            item.selected = false;
        }
        selectIcon.setSelected(item.selected);
        if (holder.listener != null) {
            holder.listener.onSelectionChanged();
        }
    }
}
