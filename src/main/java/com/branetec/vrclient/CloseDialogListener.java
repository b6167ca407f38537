/*
 * Click handler for the close button of the payment dialog.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

/** Close on the "payment received" dialog: dismisses it and leaves MyVipActivity. */
class CloseDialogListener implements View.OnClickListener {
	final MyVipActivity activity;
	final Dialog dialog;

	CloseDialogListener(MyVipActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the activity closes, so its window is not left attached
		// to a finishing activity.
		dialog.dismiss();
		activity.closeWithResult();
	}
}
