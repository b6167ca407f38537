/*
 * Hides the detail screen's top title bar while the scroll view is moving and shows it again once
 * scrolling stops.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.MyScrollView;

class GameDetailScrollListener implements MyScrollView.ScrollStateListener {
    final GameDetailActivity activity;

    GameDetailScrollListener(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStopped() {
        Logger.debug(GameDetailActivity.TAG, "stopScroll");
        // Both callbacks skip the change when topTitleLayout is null; INVISIBLE keeps the bar's
        // space in the layout, so the content below does not shift while it is hidden.
        if (activity.topTitleLayout != null) {
            activity.topTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStarted() {
        Logger.debug(GameDetailActivity.TAG, "startScroll");
        if (activity.topTitleLayout != null) {
            activity.topTitleLayout.setVisibility(View.INVISIBLE);
        }
    }
}
