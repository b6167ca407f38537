/*
 * Click handler for a ranking row. It opens the video detail screen for the bound item, using the
 * adapter's context.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

class TvHotSearchItemClickListener implements View.OnClickListener {
	final TvHotSearchRankingListFragment.RankingAdapter adapter;
	final NetVideoInfo item;

	TvHotSearchItemClickListener(TvHotSearchRankingListFragment.RankingAdapter adapter, NetVideoInfo item) {
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Any exception from starting the detail screen is printed and swallowed, so a failed
		// click leaves the list as it was.
		try {
			VideoDetailActivity.startDetailWithName(adapter.context, item.id,
					item.name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
