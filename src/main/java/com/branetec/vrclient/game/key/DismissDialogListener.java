/*
 * Dialog button handler whose only action is to dismiss the dialog that was clicked.
 */
package com.branetec.vrclient.game.key;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ApkUpdater owner;
	DismissDialogListener(ApkUpdater owner) {
		this.owner = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
