/*
 * Moves the ranking pager to the tab whose index is stored as the clicked view's tag.
 */
package com.branetec.vrclient;

import android.view.View;

class TvRankingTabClickListener implements View.OnClickListener {
    final TvHotSearchRankingListActivity activity;

    TvRankingTabClickListener(TvHotSearchRankingListActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        try {
            // The tag must be an Integer. A null or non-integer tag throws, and the catch prints
            // the error and ignores the click.
            int position = (Integer) v.getTag();
            // Clicking the current tab, or clicking before the pager exists, does nothing.
            if (activity.currentIndex != position && activity.viewPager != null) {
                activity.viewPager.setCurrentItem(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
