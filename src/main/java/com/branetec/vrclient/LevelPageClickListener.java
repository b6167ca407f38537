/*
 * Moves the level ViewPager to the page index stored in the clicked view's tag; the tag must be a
 * non-null Integer, or the cast or unboxing throws.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.config.Logger;

class LevelPageClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    LevelPageClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // the tag holds the page index of the clicked tab
        int index = (Integer) view.getTag();
        // Clicking the level that is already selected does nothing.
        if (activity.selectedLevelIndex != index) {
            Logger.debug(VideoDetailActivity.TAG, "onclick change page");
            activity.levelViewPager.setCurrentItem(index);
        }

    }
}
