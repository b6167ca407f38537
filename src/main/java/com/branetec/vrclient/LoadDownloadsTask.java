/*
 * Runnable that only calls MyDownloadActivity.setupStatusBar, on whichever thread runs it; it
 * holds no state besides the activity reference.
 */
package com.branetec.vrclient;

/**
 * Worker for the delete button of MyDownloadActivity: pauses and removes the selected tasks, whose
 * files RemoveDownloadsTask then deletes.
 */
class LoadDownloadsTask implements Runnable {
	final MyDownloadActivity activity;

	LoadDownloadsTask(MyDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setupStatusBar();
	}
}
