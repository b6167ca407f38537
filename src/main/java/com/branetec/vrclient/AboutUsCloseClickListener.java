package com.branetec.vrclient;

import android.view.View;

/** Closes the about page when clicked. */
class AboutUsCloseClickListener implements View.OnClickListener {
	final AboutUsActivity activity;

	AboutUsCloseClickListener(final AboutUsActivity aboutUsActivity) {
		this.activity = aboutUsActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
