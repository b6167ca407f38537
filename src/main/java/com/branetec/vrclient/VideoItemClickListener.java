/*
 * Holds the adapter and the tapped item, since the adapter gives both the context and the update
 * request.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.model.VideoItem;

/**
 * A tap on a followed series in MyZhuiJuActivity opens its detail screen, then updates the follow
 * record when the series has new episodes.
 */
class VideoItemClickListener implements View.OnClickListener {
	final MyZhuiJuActivity.VideoGridAdapter adapter;
	final VideoItem item;

	VideoItemClickListener(MyZhuiJuActivity.VideoGridAdapter adapter, VideoItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// The detail screen opens first, whatever happens to the update request.
		VideoDetailActivity.startDetailWithName(adapter.context, item.getId(), item.getDisplayName());
		// The update is requested only when the item is flagged and the series still has more
		// episodes.
		if (item.needsUpdate && item.hasMore()) {
			adapter.refreshVideoInfo(item);
		}
	}
}
