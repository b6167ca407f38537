/*
 * Hides the detail screen's top title bar while the scroll view is scrolling and shows it again
 * when scrolling stops, driven by MyScrollView's scroll-state callbacks.
 */
package com.branetec.vrclient;

import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.MyScrollView;

class DetailScrollListener implements MyScrollView.ScrollStateListener {
    final VideoDetailActivity activity;

    DetailScrollListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStopped() {
        Logger.debug(VideoDetailActivity.TAG, "stopScroll");
        // The title layout field may still be null, so both callbacks check it before changing
        // visibility.
        if (activity.topTitleLay != null) {
            activity.topTitleLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollStarted() {
        Logger.debug(VideoDetailActivity.TAG, "startScroll");
        if (activity.topTitleLay != null) {
            activity.topTitleLay.setVisibility(View.INVISIBLE);
        }
    }
}
