/*
 * Handles a click on the download dialog's cancel button. It closes the dialog, sets the cancel
 * flag that the download loop checks after each chunk, and drops the progress bar.
 */
package com.branetec.vrclient.game.key;

import android.view.View;

// 设置取消按钮的监听器
class CancelDownloadListener implements View.OnClickListener {
	final ApkUpdater owner;
	CancelDownloadListener(ApkUpdater apkUpdater) {
		owner = apkUpdater;
	}
	@Override
	public void onClick(View p1) {
		try {
			if (owner.downloadDialog != null) {
				owner.downloadDialog.dismiss();
			}
			// 设置取消状态
			owner.downloadCancelled = true;
			owner.downloadProgressBar = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
