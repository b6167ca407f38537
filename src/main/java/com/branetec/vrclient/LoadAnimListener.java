/*
 * Click listener for the retry action of MyZhuiJuActivity's load view; it hands the work to
 * refreshData with false.
 */
package com.branetec.vrclient;

import android.view.View;

/** Retry on the load view of MyZhuiJuActivity loads the list again from page 0. */
class LoadAnimListener implements View.OnClickListener {
	final MyZhuiJuActivity activity;

	LoadAnimListener(MyZhuiJuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshData(false);
	}
}
