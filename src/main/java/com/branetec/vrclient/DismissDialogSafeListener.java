/*
 * Click handler that only closes the given dialog. A null dialog is skipped, and any exception
 * from dismiss is printed rather than thrown.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DismissDialogSafeListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    DismissDialogSafeListener(SettingActivity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
