/*
 * Click handler that closes the dialog given at construction. A null dialog is skipped, and any
 * exception from dismissing is printed instead of thrown.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final RadarUserFileAdapter adapter;
	final Dialog dialog;

	DismissClickListener(RadarUserFileAdapter adapter, Dialog dialog) {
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
