/*
 * Click handler that closes the given dialog and then starts the activity's cache size task.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DismissDialogThenHideListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    DismissDialogThenHideListener(SettingActivity context, Dialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            // This runs even when the dialog is null; an exception here is printed and the click
            // is otherwise ignored.
            activity.startCacheSizeTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
