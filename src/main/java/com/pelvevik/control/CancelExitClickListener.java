/*
 * Negative-button handler of the dialog built in ControlView.showExitDialog; its onClick runs no
 * code, so clicking only lets the dialog close as AlertDialog buttons do by default.
 */
package com.pelvevik.control;

import android.content.DialogInterface;

class CancelExitClickListener implements DialogInterface.OnClickListener {

	final ControlView controlView;

	CancelExitClickListener(ControlView controlView) {
		this.controlView = controlView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
