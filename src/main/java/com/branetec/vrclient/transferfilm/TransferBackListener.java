/*
 * Closes TransferfilmActivity when the attached view is clicked, by calling finish on the activity
 * given at construction.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class TransferBackListener implements View.OnClickListener {
    final TransferfilmActivity activity;

    TransferBackListener(TransferfilmActivity transferfilmactivity) {
        this.activity = transferfilmactivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
