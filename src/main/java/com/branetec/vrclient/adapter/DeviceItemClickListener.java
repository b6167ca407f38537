/*
 * Click handler for one device row that keeps a single selection across the adapter. It
 * unhighlights the adapter's previously selected name view, highlights this row's, records it in
 * the adapter's shared selectedView and selectedPosition fields, and then notifies the adapter's
 * listener.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.UrlInfo;

class DeviceItemClickListener implements View.OnClickListener {
	final DeviceListAdapter adapter;
	final int position;
	final DeviceListAdapter.DeviceViewHolder holder;
	final UrlInfo device;
	
	DeviceItemClickListener(DeviceListAdapter adapter, int position,
			DeviceListAdapter.DeviceViewHolder holder, UrlInfo device) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
		this.device = device;
	}

	@Override
	public void onClick(View v) {
		// The old view is left alone when it has the same position, so a repeat click keeps the
		// highlight and still notifies the listener again.
		if (adapter.selectedView != null
				&& adapter.selectedPosition != position) {
			adapter.selectedView.setSelected(false);
			adapter.selectedView.setBackgroundResource(R.drawable.device_item_bg);
		}
		holder.nameView.setSelected(true);
		holder.nameView.setBackgroundResource(R.drawable.device_item_bg_press);
		adapter.selectedView = holder.nameView;
		adapter.selectedPosition = position;
		if (adapter.listener != null)
			adapter.listener.onDeviceSelected(device);
	}
}
