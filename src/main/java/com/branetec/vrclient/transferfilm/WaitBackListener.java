/*
 * Closes WaitConnectActivity when the back view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class WaitBackListener implements View.OnClickListener {
    final WaitConnectActivity activity;

    WaitBackListener(WaitConnectActivity waitconnectactivity) {
        this.activity = waitconnectactivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
