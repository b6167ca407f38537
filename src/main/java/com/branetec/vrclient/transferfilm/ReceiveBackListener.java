/*
 * Closes ReceiveVideoActivity when the attached view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class ReceiveBackListener implements View.OnClickListener {
    final ReceiveVideoActivity activity;

    ReceiveBackListener(ReceiveVideoActivity receivevideoactivity) {
        this.activity = receivevideoactivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
