/*
 * Click handler that dismisses the dialog, deletes any existing file at the download path so the
 * download starts from nothing, shows the start toast and calls player.startDownload. Exceptions
 * are caught and printed.
 */
package com.pelvevik.update;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

import java.io.File;

class StartUpdateListener implements View.OnClickListener {
	final UpdateManager player;
	final AlertDialog dialog;

	StartUpdateListener(UpdateManager player, AlertDialog dialog) {
		this.player = player;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			File dF = new File(player.storage.storagePath + player.saveFileName);
			if (dF.exists()) {
				dF.delete();
			}
			Toast.makeText(player.context, R.string.update_start, Toast.LENGTH_SHORT).show();
			player.startDownload();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
