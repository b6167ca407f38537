/*
 * Toggles an item's selected flag when its select area is tapped, shows the new state on the row's
 * image and notifies the adapter's listener.
 */
package com.branetec.vrclient.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.branetec.vrclient.model.DownloadItem;

class SelectClickListener2 implements OnClickListener {
	final DownloadItem item;
	final DownloadAdapter2.ViewHolder holder;
	final DownloadAdapter2 adapter;

	SelectClickListener2(DownloadAdapter2 adapter, DownloadItem item,
			DownloadAdapter2.ViewHolder holder) {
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
			// The image is set directly because no redraw of the list happens here.
			holder.selectImage.setSelected(item.selected);
			if (adapter.listener != null) {
				adapter.listener.onChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
