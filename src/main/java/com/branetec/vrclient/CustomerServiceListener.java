/*
 * Click handler for the customer-service entry.
 */
package com.branetec.vrclient;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.RemoteConfig;

/** The customer-service group in the "payment not arrived" dialog opens the QQ group chat, as on the about page. */
class CustomerServiceListener implements View.OnClickListener {
	final MyVipActivity activity;

	CustomerServiceListener(MyVipActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A false return means the chat could not be opened, and the user gets the generic
		// request-failed toast.
		if (!AboutUsActivity.openQqChat(activity, RemoteConfig.getAppSecret())) {
			Toast.makeText(activity, R.string.request_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
