/*
 * Forwards every page the game tab's ViewPager settles on, whether reached by a swipe or by a tab
 * tap, to NewGameFragment.selectTab, which marks and scrolls to the matching tab.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

/**
 * Keeps the game tab's tab row on the page shown.
 */
class GamePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final NewGameFragment fragment;

	GamePageChangeListener(NewGameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectTab(position);
	}
}
