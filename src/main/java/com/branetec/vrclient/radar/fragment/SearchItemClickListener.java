/*
 * Turns a tap on a keyword in a NewGameLinearLayout into a search for that keyword on
 * RadarSearchFragment. Any exception from the search is printed and dropped.
 */
package com.branetec.vrclient.radar.fragment;

import android.view.View;

import com.branetec.vrclient.radar.view.NewGameLinearLayout;

class SearchItemClickListener implements NewGameLinearLayout.ItemClickListener
{
	final RadarSearchFragment fragment;

	SearchItemClickListener(RadarSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(View v, String keyword)
	{
		try
		{
			fragment.startSearch(keyword);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
