/*
 * Click handler that closes the given dialog and then calls toggleDecodeType on the settings
 * activity.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DismissDialogThenRunListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    DismissDialogThenRunListener(SettingActivity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // This runs even when the dialog is null; any exception is printed rather than thrown.
            activity.toggleDecodeType();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
