/*
 * Handles the result of GameLibChecker.checkGameLib for a download click. A false result queues
 * the clicked game's download through DownloadHelper, and a true result does nothing.
 */
package com.branetec.vrclient.adapter;

import com.branetec.vrclient.config.DownloadHelper;
import com.branetec.vrclient.config.GameLibChecker;

class AccessResultCallback implements GameLibChecker.ResultCallback {
	DownloadClickListener parent;
	AccessResultCallback(DownloadClickListener p) {
		parent=p;
	}

	@Override
	public void onResult(boolean isAuthed) {
		if (isAuthed) {
			return;
		}
		
		// The DownloadTaskCallback stores the created or already queued task on parent.game.
		DownloadHelper.getInstance().downloadGameIfNotQueued(parent.adapter.context, 
				parent.game, new DownloadTaskCallback(this));
	}
}
