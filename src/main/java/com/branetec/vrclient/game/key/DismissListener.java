/*
 * A click only dismisses the dialog it was built with; a null dialog makes the click do nothing,
 * and an error from dismiss is printed.
 */
package com.branetec.vrclient.game.key;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the one-button notice dialog.
 */
class DismissListener implements View.OnClickListener {
	final InputKeyInitActivity activity;
	final Dialog dialog;

	DismissListener(InputKeyInitActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
