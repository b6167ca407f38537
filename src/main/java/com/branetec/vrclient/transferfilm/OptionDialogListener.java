/*
 * Handles a choice in the transfer-option dialog. It dismisses the dialog, then opens
 * SendfilmActivity when its target equals the activity's sendType, or calls CaptureActivity.a with
 * the activity when it equals receiveType.
 */
package com.branetec.vrclient.transferfilm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zxing.android.CaptureActivity;

class OptionDialogListener implements View.OnClickListener {
    final TransferfilmActivity activity;
    final Dialog dialog;
    final String target;

    OptionDialogListener(TransferfilmActivity transferfilmactivity, Dialog dialog, String str) {
        this.activity = transferfilmactivity;
        this.dialog = dialog;
        this.target = str;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A target matching neither type only dismisses the dialog, and a null target throws
            // here and is caught.
            if (target.equals(activity.sendType)) {
                Intent intent = new Intent(activity, SendfilmActivity.class);
                activity.startActivity(intent);
            } else if (target.equals(activity.receiveType)) {
                CaptureActivity.a((Context) activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
