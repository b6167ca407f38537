/*
 * A click calls the fragment's loadData again, whatever state the list is in.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

/**
 * Loads the ranking again after a failure.
 */
class TvHotSearchRetryClickListener implements View.OnClickListener {
	final TvHotSearchRankingListFragment fragment;

	TvHotSearchRetryClickListener(TvHotSearchRankingListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadData();
	}
}
