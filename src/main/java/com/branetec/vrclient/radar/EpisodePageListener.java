/*
 * Only page selection matters here; the scroll callbacks are left empty. Any exception from
 * selectEpisodeTab is printed and dropped, so a swipe cannot crash the screen.
 */
package com.branetec.vrclient.radar;

import android.support.v4.view.ViewPager;

/**
 * Keeps the episode tab row in step with the episode pager: the tab of the page swiped to becomes
 * the selected one.
 */
class EpisodePageListener implements ViewPager.OnPageChangeListener {

	final DetailActivity activity;

	EpisodePageListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		try {
			// The pager index is used directly as the tab index.
			activity.selectEpisodeTab(position, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
