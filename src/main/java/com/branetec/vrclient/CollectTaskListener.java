/*
 * Callback from the collection sync. It runs on the request thread and touches the UI only through
 * messages, except in onSuccess.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.VideoItem;

import java.util.List;

/**
 * Hears the server delete of MyCollectionActivity's checked items (on the request thread) and
 * hands it to the activity's handler; on success the tabs that lost items are reloaded.
 */
class CollectTaskListener implements CollectionSync.SyncCallback {
	final MyCollectionActivity activity;
	final List<ItemHelper> videos;
	final List<VideoItem> series;

	CollectTaskListener(MyCollectionActivity activity, List<ItemHelper> videos, List<VideoItem> series) {
		this.activity = activity;
		this.videos = videos;
		this.series = series;
	}

	@Override
	public void onStart() {
		// Message 2 makes CollectionHandler show the loading view.
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onSuccess() {
		// Each tab is reloaded only if items were deleted from it. For example, deleting two
		// videos and no series gives (true, false).
		activity.refreshLists(videos != null && videos.size() > 0, series != null && series.size() > 0);
	}

	@Override
	public void onFailure(String msg) {
		// Message 3 carries the server text, which may be null; the handler then shows its generic
		// failure text.
		Message m = activity.handler.obtainMessage(3, msg);
		activity.handler.sendMessage(m);
	}

	@Override
	public void onRepeat() {
	}
}
