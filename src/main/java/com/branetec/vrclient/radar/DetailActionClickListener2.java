/*
 * Click listener that makes the activity call loadDetailData again each time its view is tapped.
 */
package com.branetec.vrclient.radar;

import android.view.View;

class DetailActionClickListener2 implements View.OnClickListener {

    final DetailActivity activity;

    DetailActionClickListener2(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public void onClick(View view) {
        activity.loadDetailData();
    }
}
