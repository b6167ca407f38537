/*
 * Back button listener of the business cooperation screen.
 */
package com.branetec.vrclient;

import android.view.View;

/** Closes BusinessCooperationActivity. */
class BusinessBackListener implements View.OnClickListener {
	final BusinessCooperationActivity activity;

	BusinessBackListener(BusinessCooperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
