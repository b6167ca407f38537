/*
 * Click handler that dismisses the dialog and deletes the downloaded update file if present; when
 * player.hasUpdate is set it then exits the app. Exceptions are caught and printed.
 */
package com.pelvevik.update;

import android.app.AlertDialog;
import android.view.View;

import java.io.File;

class DeleteUpdateListener implements View.OnClickListener {
	final UpdateManager player;
	final AlertDialog dialog;

	DeleteUpdateListener(UpdateManager player, AlertDialog dialog) {
		this.player = player;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The path is storage.storagePath joined directly to saveFileName, with no separator added.
			File dF = new File(player.storage.storagePath + player.saveFileName);
			if (dF.exists()) {
				dF.delete();
			}
			if (player.hasUpdate)
				player.exitApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
