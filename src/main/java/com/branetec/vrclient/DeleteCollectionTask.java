/*
 * Runs off the main thread against the local favourite stores only; no server request is made.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.GameCollectionStore;
import com.branetec.vrclient.config.VideoCollectionStore;
import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.PackInfo;

import java.util.List;

/**
 * Removes the given video and game favourites from the local records only, then reloads the
 * video tab of MyCollectionActivity.
 */
class DeleteCollectionTask implements Runnable {
	final MyCollectionActivity activity;
	final List<ItemHelper> videos;
	final List<PackInfo> games;

	DeleteCollectionTask(MyCollectionActivity activity, List<ItemHelper> videos, List<PackInfo> games) {
		this.activity = activity;
		this.videos = videos;
		this.games = games;
	}

	@Override
	public void run() {
		// A null list is skipped. Videos are removed by id and games by packId.
		for (int i = 0; videos != null && i < videos.size(); i++) {
			VideoCollectionStore.removeBrief(activity.getApplicationContext(), videos.get(i).id);
		}
		for (int i = 0; games != null && i < games.size(); i++) {
			GameCollectionStore.removeBrief(activity.getApplicationContext(), games.get(i).packId);
		}
		// Always reloads only the video tab, even when only games were removed.
		activity.refreshLists(true, false);
	}
}
