/*
 * Runs its removals and the reload in order on one thread.
 */
package com.branetec.vrclient;

import java.util.List;

/**
 * Deletes the files of removed downloads, then reloads both download lists.
 */
class RemoveDownloadsTask implements Runnable {
	final MyDownloadActivity activity;
	final List<String> paths;

	RemoveDownloadsTask(MyDownloadActivity activity, List<String> paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public void run() {
		for (String path : paths) {
			activity.removeFile(path);
		}
		// Run inline, not started on a new thread, so the reload begins only after every file is
		// gone.
		new ReloadDownloadsTask(activity).run();
	}
}
