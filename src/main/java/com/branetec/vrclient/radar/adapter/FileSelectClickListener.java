/*
 * Toggles the selection of one file item in the share list. The new state is mirrored onto the
 * row's select icon, and the adapter's selection listener is notified if one is set.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.uploadtask.ShareFileUploader;

class FileSelectClickListener implements View.OnClickListener {

	final ShareFileAdapter adapter;
	final FileItem item;
	final ShareFileAdapter.ViewHolder holder;

	FileSelectClickListener(ShareFileAdapter adapter, FileItem item, ShareFileAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		boolean src = item.selected;
		if (src) {
			item.selected = false;
		} else {
			// Deselecting is always allowed. Selecting is refused with a toast once the count from
			// FileManagerActivity.instance reaches ShareFileUploader.maxFiles, and then neither
			// the icon nor the listener is touched.
			if (FileManagerActivity.instance.getSelectedCount() >= ShareFileUploader.maxFiles) {
				Toast.makeText(adapter.context,
						adapter.context.getString(R.string.radar_txt41),
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				item.selected = true;
			}
		}
		holder.selectIcon.setSelected(item.selected);
		if (adapter.listener != null) {
			adapter.listener.onSelectionChanged();
		}
	}
}
