/*
 * A retry click restarts loading through loadFirstPage.
 */
package com.branetec.vrclient;

import android.view.View;

class OnlineTypeRetryClickListener implements View.OnClickListener {
    final VROnlineTypeActivity activity;

    OnlineTypeRetryClickListener(VROnlineTypeActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.loadFirstPage();
    }
}
