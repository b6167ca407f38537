/*
 * Closes WaitConnectActivity when the cancel view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class WaitCancelListener implements View.OnClickListener {
    final WaitConnectActivity activity;

    WaitCancelListener(WaitConnectActivity waitconnectactivity) {
        this.activity = waitconnectactivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
