/*
 * Runnable that checks storage and, when it is usable and has at least the remote file's length
 * free, downloads with downloadApk and returns.
 */
package com.pelvevik.update;

import com.branetec.vrclient.config.Logger;

class UpdateCheckTask implements Runnable {

	final UpdateManager player;

	UpdateCheckTask(UpdateManager player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.apkUsable = player.checkStorage();
		Logger.debug(UpdateManager.TAG, "update file_useable =" + player.apkUsable);
		if (player.apkUsable) {
			UpdateManager.downloadDir = player.storage.getDownloadDir();
			if(player.storage.getAvailableSpace() >= player.getRemoteFileLength()) {
				player.downloadApk();
				return;
			}
			else{
				// not enough space for the download
				player.handler.sendEmptyMessage(6);
			}
		}
		// Reached when storage is unusable or too small, so the internal download path is used
		// instead.
		player.downloadApkInternal();
	}

}
