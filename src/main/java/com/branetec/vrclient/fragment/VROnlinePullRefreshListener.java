/*
 * Pull-to-refresh header callback. It reloads the fragment's data by calling loadData with true.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.view.PullToRefreshView;

class VROnlinePullRefreshListener implements
		PullToRefreshView.OnHeaderRefreshListener {
	final VROnlineFragment fragment;

	VROnlinePullRefreshListener(VROnlineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshView view) {
		fragment.loadData(true);
	}
}
