/*
 * Positive-button handler of the dialog built in ControlView.showExitDialog; clicking it stops the
 * player held by the owning view.
 */
package com.pelvevik.control;

import android.content.DialogInterface;

class ConfirmExitClickListener implements DialogInterface.OnClickListener {

	final ControlView controlView;

	ConfirmExitClickListener(ControlView controlView) {
		this.controlView = controlView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The player is read from the view when the click happens, not when the listener is built,
		// so it uses whatever player the view holds at that moment.
		controlView.player.stop();
	}

}
