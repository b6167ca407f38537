/*
 * Toggles a download item's selected flag when its select icon is tapped, mirrors the flag on the
 * holder's select view and notifies the adapter's selection listener. These are the same steps a
 * row tap performs in selection mode.
 */
package com.branetec.vrclient.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.branetec.vrclient.model.DownloadItem;

class SelectClickListener implements OnClickListener {
	final DownloadItem item;
	final DownloadAdapter adapter;
	final DownloadAdapter.ViewHolder holder;

	SelectClickListener(DownloadAdapter adapter, DownloadItem downloadItem, DownloadAdapter
			.ViewHolder viewHolder) {
		this.adapter = adapter;
		this.item = downloadItem;
		this.holder = viewHolder;
	}

	@Override
	public void onClick(View v) {
		try {
			if (item.selected)
				item.selected = false;
			else
				item.selected = true;

			holder.selectView.setSelected(item.selected);
			if (adapter.selectListener != null)
				adapter.selectListener.onSelectChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
