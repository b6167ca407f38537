/*
 * Moves work from LgInputkb onto the handler's thread. A front app change is only logged next to
 * the package the key map uses. A repeated key is sent into whatever input connection is current
 * when the message runs, not the one that had focus when it was queued.
 */
package com.branetec.vrclient.game.key;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.branetec.vrclient.config.Logger;

/**
 * Handler of LgInputkb. MSG_FRONT_APP carries the package now in front; MSG_KEY_REPEAT carries a
 * KeyEvent to send again through the current input connection.
 */
class InputHandler extends Handler {
	private static final String LOG_TAG = InputHandler.class.getName();

	final LgInputkb service;

	InputHandler(LgInputkb service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case LgInputkb.MSG_FRONT_APP:
					Logger.debug(LOG_TAG, "front app=" + msg.obj + ", key map pack=" + LgInputkb.getFrontAppPack());
					break;
				case LgInputkb.MSG_KEY_REPEAT:
					if (msg.obj instanceof KeyEvent) {
						InputConnection ic = service.getCurrentInputConnection();
						// No connection means no field has focus, and the key is dropped.
						if (ic != null) {
							ic.sendKeyEvent((KeyEvent) msg.obj);
						}
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
