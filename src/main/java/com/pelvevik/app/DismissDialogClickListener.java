/*
 * On a click, dismisses the activity's exit dialog if there is one. Unlike
 * DismissDialogAndOpenClickListener, it sends no server command.
 */
package com.pelvevik.app;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final GuaDevicePlayerActivity activity;

    DismissDialogClickListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
        }
    }
}
