/*
 * Passes each newly selected page index of the video tab's ViewPager to SanDFragment.selectTab, so
 * swipes and tab taps both end with the same tab marked.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

/**
 * Keeps the video tab's tab row on the page shown.
 */
class SanDPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final SanDFragment fragment;

	SanDPageChangeListener(SanDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position) {
		fragment.selectTab(position);
	}
}
