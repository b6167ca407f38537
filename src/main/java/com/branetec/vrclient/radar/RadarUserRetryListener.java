/*
 * Makes the list visible again, since a failed first load hid it, then leaves the rest to reload.
 */
package com.branetec.vrclient.radar;

import android.view.View;

/**
 * The retry button after a failed first load: shows loading and requests the first page again.
 */
class RadarUserRetryListener implements View.OnClickListener {

	final RadarUserListActivity activity;

	RadarUserRetryListener(RadarUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.listView.setVisibility(View.VISIBLE);
		activity.reload();
	}
}
