/*
 * Serves as both the click and the cancel listener of a dialog, so pressing any button or
 * dismissing the dialog ends by finishing the Activity given to the constructor.
 */
package com.zxing.android;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is confirmed or cancelled.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	private final Activity activity;

	public FinishListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		activity.finish();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.finish();
	}
}
