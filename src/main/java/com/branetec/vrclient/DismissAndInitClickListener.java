/*
 * Click handler for the confirm button of an exit dialog in MainActivity.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.branetec.vrclient.game.key.InputKeyInitActivity;

/**
 * Confirm of the exit dialog shown while the game input method is on: closes the dialog and opens
 * the input key setup, where another input method can be chosen.
 */
class DismissAndInitClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Dialog dialog;

	DismissAndInitClickListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			// A null dialog is allowed; the setup screen still opens.
			if (dialog != null) {
				dialog.dismiss();
			}
			// The dialog is closed first, so it is not left on screen behind the new activity.
			activity.startActivity(new Intent(activity, InputKeyInitActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
