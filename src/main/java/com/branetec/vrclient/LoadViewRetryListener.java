/*
 * Click listener for VideoTypeActivity's load view that restarts the list by calling
 * loadFirstPage; it has no state of its own.
 */
package com.branetec.vrclient;

import android.view.View;

/** Retry on the load view of VideoTypeActivity starts again from the first page. */
class LoadViewRetryListener implements View.OnClickListener {
	final VideoTypeActivity activity;

	LoadViewRetryListener(VideoTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadFirstPage();
	}
}
