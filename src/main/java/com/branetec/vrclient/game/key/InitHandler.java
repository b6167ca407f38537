/*
 * Calls checkNeedSwitchToLgInput on the activity when message 1 is handled; the delay is chosen by
 * the sender, and any other code is ignored.
 */
package com.branetec.vrclient.game.key;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 runs the delayed input check after a return from accessibility settings.
 */
class InitHandler extends Handler {
	final InputKeyInitActivity activity;

	InitHandler(InputKeyInitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.checkNeedSwitchToLgInput();
				break;
			default:
				break;
		}
	}
}
