/*
 * Opens the flow-tip dialog for receiving by passing the activity's receiveType, the value
 * OptionDialogListener compares against to take the scan path.
 */
package com.branetec.vrclient.transferfilm;

import android.view.View;

class ReceiveOptionListener implements View.OnClickListener {
    final TransferfilmActivity activity;

    ReceiveOptionListener(TransferfilmActivity transferfilmactivity) {
        this.activity = transferfilmactivity;
    }

    @Override
    public void onClick(View v) {
        activity.showFlowTipDialog(activity.receiveType);
    }
}
