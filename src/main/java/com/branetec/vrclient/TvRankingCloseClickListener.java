/*
 * A click on the close button finishes the ranking activity.
 */
package com.branetec.vrclient;

import android.view.View;

class TvRankingCloseClickListener implements View.OnClickListener {
    final TvHotSearchRankingListActivity activity;

    TvRankingCloseClickListener(TvHotSearchRankingListActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
