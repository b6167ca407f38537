/*
 * Main-thread handler for FeedBackActivity's send results.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.LoginActivity;

/**
 * Shows the outcome ComplaintThread posts: 10 sent, 11 failed, 12 the server's message (obj),
 * 55 not logged in. Each clears activity.submitting.
 */
class FeedBackHandler extends Handler {
	final FeedBackActivity activity;

	FeedBackHandler(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 10:
				// Every handled case clears the flag, so the next tap can send again.
				activity.submitting = false;
				Toast.makeText(activity.getApplicationContext(), R.string.send_complaint_suc, Toast.LENGTH_SHORT).show();
				// Only a successful send closes the form; on the other results the typed text
				// stays.
				activity.finish();
				break;
			case 11:
				activity.submitting = false;
				// The text depends on the network state when the message is handled.
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					Toast.makeText(activity.getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.send_complaint_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case 12:
				activity.submitting = false;
				// obj must hold the server's text.
				Toast.makeText(activity.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 55:
				activity.submitting = false;
				// The form stays open under the login screen, so the user can send again after
				// logging in.
				LoginActivity.start(activity);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
