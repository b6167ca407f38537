/*
 * On click, hands the waiting tasks to UploadTaskManager's queue, turns the task-window flag off
 * and finishes the dialog; the saved tasks are not cleared here.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.view.View;

/**
 * Upload: queues the waiting upload tasks and closes the dialog.
 */
class ConfirmClickListener implements View.OnClickListener {

	final DealTaskDialogActivity activity;

	ConfirmClickListener(DealTaskDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		UploadTaskManager.getInstance().enqueueUploadTasks();
		UploadTaskPrefs.setTaskWindow(activity.getApplicationContext(), false);
		activity.finish();
	}
}
