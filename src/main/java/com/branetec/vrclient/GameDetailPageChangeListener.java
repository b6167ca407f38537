/*
 * Keeps the row of dot indicators in step with the image pager by selecting only the dot for the
 * shown image.
 */
package com.branetec.vrclient;

import android.support.v4.view.ViewPager;

class GameDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    final GameDetailActivity activity;

    GameDetailPageChangeListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        if (activity.gameInfo.files != null && activity.gameInfo.files.size() > 0) {
            // The modulo maps any page index onto the file list, so index 7 with 3 files selects
            // dot 1; dotImages must hold at least as many views as there are files.
            int dotIndex = index % activity.gameInfo.files.size();
            for (int i = 0; i < activity.gameInfo.files.size(); i++) {
                if (i == dotIndex) {
                    activity.dotImages[i].setSelected(true);
                } else {
                    activity.dotImages[i].setSelected(false);
                }
            }
        }
    }
}
