/*
 * Starts a search for the label of the tapped hot-search entry.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.branetec.vrclient.model.VoteInfo;

class HotSearchItemClickListener implements AdapterView.OnItemClickListener
{
	final RadarSearchFragment fragment;

	HotSearchItemClickListener(RadarSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes hotSearchList, the list that SearchHandler appends to on message 40,
		// and each element is cast to VoteInfo.
		VoteInfo info = (VoteInfo) fragment.hotSearchList.get(position);
		fragment.startSearch(info.label);
	}
}
