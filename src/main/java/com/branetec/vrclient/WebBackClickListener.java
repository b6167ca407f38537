/*
 * Back button of WebViewActivity, which ends the activity.
 */
package com.branetec.vrclient;

import android.view.View;

/** Closes WebViewActivity. */
class WebBackClickListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebBackClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// finish ends the screen whatever page history the web view holds.
		activity.finish();
	}
}
