/*
 * Closes the prompt first so it is gone when the user comes back, then asks the activity to open
 * accessibility settings. A null dialog skips the close, and errors are only printed.
 */
package com.branetec.vrclient.game.key;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm on the accessibility prompt: closes it and opens accessibility settings.
 */
class DismissAndOpenListener implements View.OnClickListener {
	final InputKeyInitActivity activity;
	final Dialog dialog;

	DismissAndOpenListener(InputKeyInitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			activity.openAccessibilitySettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
