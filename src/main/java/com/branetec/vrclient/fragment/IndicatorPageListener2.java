/*
 * Keeps the fragment's indicator dots in step with the ViewPager, marking only the dot of the
 * selected page as selected; scroll callbacks do nothing.
 */
package com.branetec.vrclient.fragment;

import android.support.v4.view.ViewPager;

class IndicatorPageListener2 implements ViewPager.OnPageChangeListener {
    final GameRecommendFragment fragment;
    final int pageCount;

    IndicatorPageListener2(GameRecommendFragment fragment, int pageCount) {
        this.fragment = fragment;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo folds pager positions past pageCount back onto the dots, e.g. position 7 with
        // 3 pages selects dot 1; pageCount must be above zero and dots must hold at least
        // pageCount views.
        position = position % pageCount;
        for (int i = 0; i < pageCount; i++) {
            if (i == position) {
                fragment.dots[i].setSelected(true);
            } else {
                fragment.dots[i].setSelected(false);
            }
        }
    }
}
