/*
 * Handles the update prompt's confirm button: it closes that prompt and then asks the owning
 * ApkUpdater to show the download dialog.
 */
package com.branetec.vrclient.game.key;

import android.content.DialogInterface;

class ConfirmDownloadListener implements DialogInterface.OnClickListener {
	final ApkUpdater owner;
	ConfirmDownloadListener(ApkUpdater owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 显示下载对话框
		owner.showDownloadDialog();
	}
}
