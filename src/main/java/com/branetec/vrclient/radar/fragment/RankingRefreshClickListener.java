/*
 * Refresh button for the ranking list: it first switches the load view to its loading state, then
 * asks the fragment to reload.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

class RankingRefreshClickListener implements View.OnClickListener {

	final FiledownRankingListFragment fragment;

	RankingRefreshClickListener(FiledownRankingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadAnimView.showLoading();
		fragment.reload();
	}

}
