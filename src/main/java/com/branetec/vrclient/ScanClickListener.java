/*
 * Dismisses the optional dialog first and then calls CaptureActivity.a with the detail activity;
 * nothing here is wrapped in try/catch, so exceptions reach the caller.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

import com.zxing.android.CaptureActivity;

class ScanClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final Dialog dialog;

    ScanClickListener(VideoDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            dialog.dismiss();
        }

        CaptureActivity.a(activity);
    }
}
