/*
 * Close button for a search dialog: it only dismisses the dialog, tolerating a null dialog and
 * printing any exception.
 */
package com.branetec.vrclient.radar.fragment;

import android.app.Dialog;
import android.view.View;

class SearchDismissClickListener implements View.OnClickListener {

	final RadarSearchFragment fragment;
	final Dialog dialog;

	SearchDismissClickListener(RadarSearchFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			if (dialog != null) dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
