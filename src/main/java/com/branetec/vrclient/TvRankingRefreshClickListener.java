/*
 * Retry click handler: hides the loading view and starts the ranking load again through loadData.
 */
package com.branetec.vrclient;

import android.view.View;

/**
 * 重试
 */
class TvRankingRefreshClickListener implements View.OnClickListener {
    final TvHotSearchRankingListActivity activity;

    TvRankingRefreshClickListener(TvHotSearchRankingListActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.loadAnimView.hideLoading();
        activity.loadData();
    }
}
