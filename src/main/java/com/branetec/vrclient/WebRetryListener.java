/*
 * Repeats WebViewActivity's page load from its saved url after a failure.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * Retry on the load view of WebViewActivity: shows the loading state and loads the page again.
 */
class WebRetryListener implements View.OnClickListener {
	final WebViewActivity activity;

	WebRetryListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The loading state goes up first, so the failed view is replaced before the page request
		// starts.
		activity.showLoading();
		activity.webView.loadUrl(activity.url);
	}
}
