/*
 * On a retry tap it hides the loading animation and then calls the fragment's loadData.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

class RecommendRetryClickListener implements View.OnClickListener {
    final VideoRecommendFragment fragment;

    RecommendRetryClickListener(VideoRecommendFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(final View arg0) {
        fragment.loadAnimView.hideLoading();
        fragment.loadData();
    }
}
