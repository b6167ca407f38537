/*
 * Saves the ad click, then wraps the ad as a PackInfo so it goes through the same download path as
 * a game.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.View;

import com.branetec.vrclient.config.DownloadHelper;
import com.branetec.vrclient.model.PackInfo;
import com.branetec.vrclient.model.ScoreAdInfo;
import com.pelvevik.adapk.listener.AdClickStore;

/**
 * A score ad's download button: the click is kept, so ApkChangeBroadcastReceiver claims the points
 * once the app is installed, and the app is downloaded as a game is.
 */
class ScoreAdClickListener implements View.OnClickListener {
	final Context context;
	final ScoreAdInfo ad;

	ScoreAdClickListener(Context context, ScoreAdInfo ad) {
		this.context = context;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		// The click record is stored first, so it exists even if starting the download fails.
		AdClickStore.saveRecord(context, ad);
		// downloadGame takes a PackInfo, so the ad's fields are copied into a fresh one field by
		// field.
		PackInfo pack = new PackInfo();
		pack.packId = ad.id;
		pack.name = ad.name;
		pack.desc = ad.imageUrl;
		pack.path = ad.downloadUrl;
		pack.md5 = ad.fileSize;
		DownloadHelper.getInstance().downloadGame(context, pack, null);
	}
}
