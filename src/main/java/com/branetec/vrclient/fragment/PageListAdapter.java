/*
 * Serves pages to a ViewPager directly from the list it is given, with no copy, so its count and
 * order follow whatever that list holds when the pager asks. getItem returns the stored instance
 * itself, so each page keeps the arguments and listeners set before it was added.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages a fixed list of fragments, in list order.
 */
class PageListAdapter extends FragmentPagerAdapter {
	private final List<Fragment> pages;

	PageListAdapter(FragmentManager fm, List<Fragment> pages) {
		super(fm);
		this.pages = pages;
	}

	@Override
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
