/*
 * Click handler that dismisses the dialog it was given. A null dialog is ignored, and any
 * exception thrown by the dismiss is printed.
 */
package com.branetec.vrclient.game.key;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final ApkUpdater owner;
	final Dialog dialog;
	DialogCloseListener(ApkUpdater apkUpdater, Dialog dialog) {
		owner = apkUpdater;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View p1) {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
