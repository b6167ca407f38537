/*
 * Keeps the banner indicator dots in step with the pager, so that exactly one of count dots is
 * selected.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {
    final VideoRecommendFragment fragment;
    final int count;

    RecommendPageChangeListener(VideoRecommendFragment frag, int countParam) {
        this.fragment = frag;
        this.count = countParam;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Pager positions can exceed count, so the position is folded with modulo; with count 4,
        // page 9 selects dot 1. count must be positive, and dots must hold at least count entries.
        int selectedIndex = arg0 % count;
        for (int i = 0; i < count; i++) {
            if (i == selectedIndex) {
                fragment.dots[i].setSelected(true);
            } else {
                fragment.dots[i].setSelected(false);
            }
        }
    }
}
