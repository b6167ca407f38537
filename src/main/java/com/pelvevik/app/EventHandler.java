/*
 * Runs on the looper it was created on and turns the native client's messages into actions on its
 * PlayerActivity.
 */
package com.pelvevik.app;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.utils.NativeHelper;

/**
 * Receives the native RTSP client's messages for PlayerActivity (see NativeHelper.setHandler):
 * MSG_LOG shows its text (obj), MSG_QUIT closes the screen.
 */
class EventHandler extends Handler {

	final PlayerActivity activity;

	EventHandler(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity is destroyed are dropped, so no toast or finish
		// reaches a dead screen.
		if (activity.isDestroyed())
			return;
		switch (msg.what) {
		case PlayerUtils.MSG_LOG:
			String text = (String) msg.obj;
			PlayerUtils.log(text);
			activity.showMessage(text);
			break;
		case NativeHelper.MSG_QUIT:
			PlayerUtils.log("quit");
			activity.finish();
			break;
		default:
			break;
		}
	}
}
