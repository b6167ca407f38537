/*
 * Opens AllVideoHejiActivity from the fragment's activity, passing false, when the more button is
 * tapped.
 */
package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.AllVideoHejiActivity;

class RecommendMoreClickListener implements View.OnClickListener {
    final VideoRecommendFragment fragment;

    RecommendMoreClickListener(VideoRecommendFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        AllVideoHejiActivity.start(fragment.activity, false);
    }
}
