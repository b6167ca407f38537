/*
 * Handles the retry button's tap in MyMessageActivity by loading the messages again.
 */
package com.branetec.vrclient;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final MyMessageActivity activity;

	RetryClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMessages();
	}
}
