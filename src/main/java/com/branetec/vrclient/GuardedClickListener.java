/*
 * Click handler that calls the activity's dismissTipDialog() and catches any exception it throws,
 * printing the stack trace instead.
 */
package com.branetec.vrclient;

import android.view.View;

class GuardedClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;

    GuardedClickListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        try {
            activity.dismissTipDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
