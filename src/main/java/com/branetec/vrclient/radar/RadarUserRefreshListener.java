/*
 * Resets currentPage to 0 before calling refreshPage, so the page counter used by later loads and
 * by the handler's first-page failure check starts over.
 */
package com.branetec.vrclient.radar;

import com.branetec.vrclient.radar.view.PullToRefreshListView;

/**
 * Pull-down on the user list loads the first page again, replacing the pages shown.
 */
class RadarUserRefreshListener implements PullToRefreshListView.OnRefreshListener {

	final RadarUserListActivity activity;

	RadarUserRefreshListener(RadarUserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.currentPage = 0;
		activity.refreshPage(activity.currentPage, true);
	}
}
