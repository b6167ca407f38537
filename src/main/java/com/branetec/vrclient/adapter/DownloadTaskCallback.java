/*
 * Receives DownloadHelper's outcome for a queued download and stores the created or already
 * existing task on the clicked game, so the next row bind shows its progress. Failure and
 * cancellation leave game.task unchanged.
 */
package com.branetec.vrclient.adapter;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.DownloadHelper;

class DownloadTaskCallback implements DownloadHelper.DownloadCallback {
	AccessResultCallback parent;
		DownloadTaskCallback(AccessResultCallback p) {
			parent=p;
		}
		
		@Override
		public void onTaskCreated(DownLoadTask task) {
			parent.parent.game.task = task;
		}
		
		@Override
		public void onTaskExists(DownLoadTask task) {
			parent.parent.game.task = task;
		}
		
		@Override
		public void onFailed() {
		}

		@Override
		public void onCancelled() {
		}
	}
