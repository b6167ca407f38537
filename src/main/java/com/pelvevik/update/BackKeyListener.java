/*
 * Back-key handler for the update dialog, active only while player.hasUpdate is set. A back press
 * more than 2000 ms after player.lastTime shows a tip and resets lastTime; one within 2000 ms
 * exits the app, e.g. presses at 0 and 1500 ms exit.
 */
package com.pelvevik.update;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

/**
 * Provide Back Key Listener to handle when Update UI is in front
 * 
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	final UpdateManager player;

	BackKeyListener(UpdateManager player) {
		this.player = player;
	}

	@Override
	public boolean onKey(DialogInterface dia, int keyCode, KeyEvent event) {
		if (player.hasUpdate && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(System.currentTimeMillis() - player.lastTime > 2000){
				Toast.makeText(player.context, R.string.main_back_down_tips, Toast.LENGTH_SHORT).show();
				player.lastTime = System.currentTimeMillis();
			}else{
				player.exitApp();
			}
		}
		// Returns false on every path, so the key is not consumed and the dialog still handles it.
		return false;
	}
}
