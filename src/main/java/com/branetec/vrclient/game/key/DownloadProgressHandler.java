/*
 * Receives the messages the download thread posts and applies them on this handler's thread.
 * Message 1 moves the progress bar to the owner's downloadState percentage. Message 2 closes the
 * download dialog and offers installation. Message 3 closes the dialog and shows a failure toast.
 */
package com.branetec.vrclient.game.key;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

class DownloadProgressHandler extends Handler {
	final ApkUpdater owner;
	DownloadProgressHandler(ApkUpdater apkUpdater) {
		owner = apkUpdater;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (owner.downloadProgressBar != null) {
				owner.downloadProgressBar.setProgress(owner.downloadState);
			}
			break;
		case 2:
			Logger.info(ApkUpdater.TAG, "DOWN_OVER progress = "
					+ owner.downloadState);
			if (owner.downloadDialog != null) {
				owner.downloadDialog.dismiss();
				// Cleared so that later messages and the cancel listener find no dialog left to
				// dismiss.
				owner.downloadDialog = null;
			}
			owner.showInstallConfirmDialog(owner.context, owner.context.getString(R.string.download_gameLib_finish));
			break;
		case 3:
			if (owner.downloadDialog != null) {
				owner.downloadDialog.dismiss();
				owner.downloadDialog = null;
			}
			Toast.makeText(owner.context, R.string.myinfo_update_tips4,
					Toast.LENGTH_SHORT).show();

			break;
		default:
			break;
		}
	}
}
