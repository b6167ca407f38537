/*
 * Every click goes to refreshList, so a retry does exactly what the screen does after a successful
 * deletion.
 */
package com.branetec.vrclient.radar;

import android.view.View;

/**
 * Retry on the empty view: reads the cached share list again.
 */
class MyShareReloadListener implements View.OnClickListener {

	final FileMyShareActivity activity;

	MyShareReloadListener(FileMyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshList();
	}
}
