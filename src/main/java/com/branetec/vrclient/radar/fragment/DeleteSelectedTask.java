/*
 * Calls setupStatusBar and then startStorageRefresh on the activity, in that order. An exception
 * from either is printed and swallowed, so the second step is skipped when the first one throws.
 */
package com.branetec.vrclient.radar.fragment;

/**
 * Edit-bar delete, off the UI thread: removes the selected downloads (their files go on another
 * thread), then reloads the lists, which ends the loading view and refreshes the buttons.
 */
class DeleteSelectedTask implements Runnable {

	final RadarDownloadActivity activity;

	DeleteSelectedTask(RadarDownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.setupStatusBar();
			activity.startStorageRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
