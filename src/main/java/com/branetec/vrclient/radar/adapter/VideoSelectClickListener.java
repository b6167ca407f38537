/*
 * Toggles a file item's selection when its row is tapped. Selecting is refused once the count from
 * FileManagerActivity.instance reaches ShareFileUploader.maxFiles. On a change, it updates the
 * row's select icon and calls the adapter's SelectionChangedListener. A refused tap shows a toast
 * and changes nothing.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;

class VideoSelectClickListener implements View.OnClickListener {

    final VideoGridAdapter2 adapter;
    final FileItem item;
    final ImageView selectIcon;

    VideoSelectClickListener(VideoGridAdapter2 adapter, FileItem item, ImageView selectIcon) {
        this.adapter = adapter;
        this.item = item;
        this.selectIcon = selectIcon;
    }

    @Override
    public void onClick(View v) {

        // Deselecting is always allowed, whatever the current count.
        if (this.item.selected) {
            this.item.selected = false;
        } else {
            // The count is read before this item is added. With maxFiles of 5, a tap with 4
            // selected makes a fifth, and a tap with 5 selected is refused.
            if (FileManagerActivity.instance.getSelectedCount() < ShareFileUploader.maxFiles) {
                this.item.selected = true;
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.radar_txt41), Toast.LENGTH_SHORT).show();
                // Returning here skips the icon update and the listener, so a refused tap leaves
                // all state untouched.
                return;
            }
        }

        selectIcon.setSelected(this.item.selected);

        if (adapter.listener != null) {
            adapter.listener.onSelectionChanged();
        }
    }
}
