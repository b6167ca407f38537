/*
 * Handles a tap on one followed-series cell. In select mode the tap only flips the item's selected
 * flag, shows it on the cell's select icon and notifies the adapter's listener. Otherwise it opens
 * the detail screen and, when the item is flagged for update and has more episodes, starts an info
 * update.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.VideoItem;

class EpisodeClickListener implements View.OnClickListener {
	final MyZhuiJuFragment.VideoAdapter adapter;
	final VideoItem item;
	final MyZhuiJuFragment.VideoAdapter.ViewHolder holder;

	EpisodeClickListener(MyZhuiJuFragment.VideoAdapter adapter, VideoItem item, MyZhuiJuFragment.VideoAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		try {
			if(adapter.fragment.selectMode) {
				try {
					//选中变反选
					if (item.selected) {
						item.selected = false;
					} else {
						item.selected = true;
					}
					holder.selectIcon.setSelected(item.selected);
					if (adapter.selectListener != null) {
						adapter.selectListener.onSelectionChanged();
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				// The early return keeps a select-mode tap from also opening the detail screen.
				return;
			}
			VideoDetailActivity.startDetailWithName(adapter.context, item.getId(), item.getDisplayName());
			// 更新集数
			if (item.needsUpdate && item.hasMore()) {
				adapter.updateVideoInfo(item);
			} else {
				Logger.debug(adapter.fragment.TAG, "不更新追剧信息");
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
