package com.branetec.vrclient;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.GameCollectionStore;

/**
 * Flips the collected state in GameCollectionStore and enables the button again.
 */
class ToggleCollectTask implements Runnable {
	final GameDetailCallback callback;
	ToggleCollectTask(GameDetailCallback gameDetailCallback) {
		this.callback = gameDetailCallback;
	}
	
	@Override
	public void run() {
		callback.activity.collectImage.setEnabled(true);
		if (callback.activity.isCollected) {// 已经收藏
			GameCollectionStore.removeBrief(callback.activity.getApplicationContext(), callback.activity.gameId);
			// The store is read back after the change, so the flag follows what was stored. The
			// icon and toast change only when the store really changed.
			callback.activity.isCollected = GameCollectionStore.containsBrief(callback.activity.getApplicationContext(), callback.activity.gameId);
			if (!callback.activity.isCollected) {
				callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_nor);
				Toast.makeText(callback.activity.getApplicationContext(), R.string.cancel_collect, Toast.LENGTH_SHORT).show();
			}
		} else {//未收藏
			callback.activity.saveCollectState();
			callback.activity.isCollected = GameCollectionStore.containsBrief(callback.activity.getApplicationContext(), callback.activity.gameId);
			if (callback.activity.isCollected) {
				callback.activity.collectImage.setImageResource(R.drawable.video_detail_collection_press);
				Toast.makeText(callback.activity.getApplicationContext(), R.string.collect_succ, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
