/*
 * Applies search-page data to RadarSearchFragment on the handler's thread, and drops every message
 * once the hosting activity has finished. Messages 30 and 31 show or clear the recent-search
 * block. Messages 40 and 41 fill or hide the hot-search and all-search blocks. Each case reads
 * data that the fragment already holds in its fields, not data carried in the message.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class SearchHandler extends Handler
{
	final RadarSearchFragment fragment;

	SearchHandler(RadarSearchFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			if (NetUtils.isActivityFinished(fragment.activity))
			{
				return;
			}
			switch (msg.what)
			{
			// 最近搜索的游戏
			case 30:
				// The recent block is shown only when lastGameList has entries, and it is hidden
				// otherwise.
				if (fragment.lastGameList != null && fragment.lastGameList.size() > 0)
				{
					fragment.latestSearchLayout.setVisibility(View.VISIBLE);
					fragment.latestView.setList(fragment.lastGameList, fragment.resultCallback, false);
				}
				else
				{
					fragment.latestSearchLayout.setVisibility(View.GONE);
				}
				break;
			case 31:
				fragment.latestView.clearItems();
				fragment.latestSearchLayout.setVisibility(View.GONE);
				// Clearing empties the view, the in-memory list and the stored history file
				// lastsearch.xml.
				fragment.lastGameList.clear();
				fragment.searchHistory.clearFile("lastsearch.xml");
				break;
			// 热搜索
			case 40:
				if (fragment.hotSearchData != null && fragment.hotSearchData.size() > 0)
				{
					Logger.debug(RadarSearchFragment.TAG, "rangking list=" + fragment.hotSearchData.size());
					fragment.hotSearchLayout.setVisibility(View.VISIBLE);
					// Appends to hotSearchList, the list HotSearchItemClickListener reads by
					// position, then refreshes the adapter and adjusts the grid's height.
					fragment.hotSearchList.addAll(fragment.hotSearchData);
					fragment.hotSearchAdapter.notifyDataSetChanged();
					fragment.adjustGridViewHeight(fragment.hotGridView);
				}
				else
				{
					fragment.hotSearchLayout.setVisibility(View.GONE);
				}
				// The all-search block is decided separately from the hot-search result in the
				// same message, so one block can show while the other is hidden.
				if (fragment.latestSearchList != null && fragment.latestSearchList.size() > 0)
				{
					fragment.allSearchLayout.setVisibility(View.VISIBLE);
					fragment.allSearchView.setList(fragment.latestSearchList, fragment.resultCallback, true);
				}
				else
				{
					fragment.allSearchLayout.setVisibility(View.GONE);
				}
				break;
			case 41:
				fragment.allSearchLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
