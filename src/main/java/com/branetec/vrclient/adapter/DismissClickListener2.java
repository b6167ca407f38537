/*
 * Closes the delete dialog when its cancel button is pressed and leaves the task and its file
 * untouched; a null dialog is skipped.
 */
package com.branetec.vrclient.adapter;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener2 implements OnClickListener {
	final DownloadAdapter2 adapter;
	final Dialog dialog;

	DismissClickListener2(DownloadAdapter2 adapter, Dialog dialog) {
		this.adapter = adapter;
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
