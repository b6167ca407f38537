/*
 * One click listener shared by the settings button and the four toolbar buttons: settings toggles
 * the toolbar, back, home and menu send command 257 to the player with 4, 5 and 6, and the
 * keyboard button opens the soft keyboard on the current touch surface.
 */
package com.pelvevik.control;

import android.view.View;

import com.pelvevik.lgplayer.R;

class ToolBarClickListener implements View.OnClickListener {

	final ControlView controlView;

	ToolBarClickListener(ControlView controlView) {
		this.controlView = controlView;
	}

	@Override
	public void onClick(View v) {
		// The settings button is made in code without an id, so it is matched by reference before
		// the id checks.
		if (v == controlView.settingsButton) {
			controlView.toggleToolBar();
		} else if (v.getId() == R.id.btn_back) {
			controlView.player.sendCmd(257, 4);
		} else if (v.getId() == R.id.btn_home) {
			controlView.player.sendCmd(257, 5);

		} else if (v.getId() == R.id.btn_menu) {
			controlView.player.sendCmd(257, 6);

		}else if(v.getId() == R.id.btn_keyboard){
			// imeView exists only after a mouse-mode rebuild.
			if(controlView.imeView != null){
				controlView.imeView.showKeyboard();
			}
		}
	}

}
