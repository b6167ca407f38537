/*
 * Keeps the page-indicator dots in step with the ViewPager by marking exactly one dot selected.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

class VROnlinePageChangeListener implements ViewPager.OnPageChangeListener {
	final VROnlineFragment fragment;
	final int pageCount;

	VROnlinePageChangeListener(VROnlineFragment fragment, int pageCount) {
		super();
		this.fragment = fragment;
		this.pageCount = pageCount;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int section) {
		// The modulo maps any page position onto a dot; with pageCount 3, section 7 gives index 1.
		int index = section % pageCount;
		for (int i = 0; i < pageCount; i++) {
			if (i == index) {
				fragment.dots[i].setSelected(true);
			} else {
				fragment.dots[i].setSelected(false);
			}
		}
	}
}
