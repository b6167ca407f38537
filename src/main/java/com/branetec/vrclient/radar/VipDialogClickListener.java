/*
 * Dialog button listener that opens the VIP activity and then dismisses the dialog if one was
 * given; a failure in either step is printed, and if starting the activity throws, the dialog
 * stays open.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

import com.branetec.vrclient.MyVipActivity;

class VipDialogClickListener implements android.view.View.OnClickListener {

    final DetailActivity activity;
    final Dialog dialog;

    VipDialogClickListener(DetailActivity detailActivity, Dialog dialog1) {
        this.activity = detailActivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        try {
            MyVipActivity.start(activity);
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
