/*
 * Holds the activity that registered it and finishes it on any broadcast it receives, whatever the
 * intent holds; the activity unregisters it in onDestroy.
 */
package com.branetec.vrclient.sendserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * android.intent.action.MY_DELETE_SERVICE (no client while the sharing screen is away): closes the
 * sharing screen, whose onDestroy stops the server and the hotspot.
 */
class StopSendReceiver extends BroadcastReceiver {
	final SendConnetActivity activity;

	StopSendReceiver(SendConnetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("接收广播,停止发送");
		activity.finish();
	}
}
