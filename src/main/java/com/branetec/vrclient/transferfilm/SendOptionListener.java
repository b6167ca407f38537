/*
 * Opens the flow-tip dialog for sending by passing the activity's sendType, the value
 * OptionDialogListener compares against to start SendfilmActivity.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class SendOptionListener implements View.OnClickListener {
    final TransferfilmActivity activity;

    SendOptionListener(TransferfilmActivity transferfilmactivity) {
        this.activity = transferfilmactivity;
    }

    @Override
    public void onClick(View v) {
        activity.showFlowTipDialog(activity.sendType);
    }
}
