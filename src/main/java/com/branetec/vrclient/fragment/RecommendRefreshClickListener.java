/*
 * Retry button handler for the recommend screen: it calls hideLoading on the load animation view
 * and starts a new load through loadData.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class RecommendRefreshClickListener implements View.OnClickListener {
    final GameRecommendFragment fragment;

    RecommendRefreshClickListener(GameRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadAnimView.hideLoading();
        fragment.loadData();
    }
}
