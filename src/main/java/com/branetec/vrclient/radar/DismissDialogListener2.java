/*
 * Click listener that only closes the dialog it was built with; a null dialog is skipped and any
 * exception from dismiss is printed rather than thrown.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener2 implements android.view.View.OnClickListener {

    final DetailActivity activity;
    final Dialog dialog;

    DismissDialogListener2(DetailActivity detailActivity, Dialog dialog1) {
        this.activity = detailActivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
