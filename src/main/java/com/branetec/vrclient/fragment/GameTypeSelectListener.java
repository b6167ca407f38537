/*
 * Bridges GameListAdapter's type taps to NewGameFragment.showType, which moves the pager to the
 * type's list index plus one, or does nothing for an unknown id.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.adapter.GameListAdapter;

/**
 * A type chosen on the recommend page opens that type's page of the game tab.
 */
class GameTypeSelectListener implements GameListAdapter.OnTypeClickListener {
	final NewGameFragment fragment;

	GameTypeSelectListener(NewGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTypeClick(String type) {
		fragment.showType(type);
	}
}
