/*
 * When the button is clicked, clears the saved waiting tasks, turns the task-window flag off and
 * finishes DealTaskDialogActivity, in that order.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.view.View;

/**
 * Not now: drops the waiting upload tasks and closes the dialog.
 */
class CancelClickListener implements View.OnClickListener {

	final DealTaskDialogActivity activity;

	CancelClickListener(DealTaskDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UploadTaskPrefs.clearNoDealTasks(activity.getApplicationContext());
		UploadTaskPrefs.setTaskWindow(activity.getApplicationContext(), false);
		activity.finish();
	}
}
