/*
 * Deletes a download after the user confirms in the delete dialog. It closes the dialog, stops the
 * task's updates, removes the task from the shared download manager, and deletes its file if the
 * file exists. It then notifies the adapter's change listener.
 */
package com.branetec.vrclient.adapter;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;

import java.io.File;

class DeleteClickListener implements OnClickListener {
	final DownloadAdapter2 adapter;
	final Dialog dialog;
	final DownLoadTask task;

	DeleteClickListener(DownloadAdapter2 adapter, Dialog dialog,
			final DownLoadTask task) {
		this.adapter = adapter;
		this.dialog = dialog;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}

			// Failures in this inner block are only printed, so the change listener below still
			// runs even if removal or file deletion throws.
			try {
				task.stopUpdate();
				AppConfig.downloadManager.reMove(task.downid, task);
				File file = new File(task.fileName);
				if (file.exists()) {
					file.delete();
				}
				Log.e(DownloadAdapter2.TAG, "delete succ");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (adapter.listener != null) {
				adapter.listener.onChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
