/*
 * Closes the prompt and calls switchToLgInput on the activity, the path taken when the
 * accessibility service is declined. The dialog may be null, and any error in either step is
 * printed and ignored.
 */
package com.branetec.vrclient.game.key;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel on the accessibility prompt: closes it and switches by hand, through input method
 * settings and the picker, without the accessibility service.
 */
class DismissAndRetryListener implements View.OnClickListener {
	final InputKeyInitActivity activity;
	final Dialog dialog;

	DismissAndRetryListener(InputKeyInitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			activity.switchToLgInput();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
