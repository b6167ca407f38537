/*
 * On a click, dismisses the activity's exit dialog if there is one, then sends command 7 to the
 * server. The command is sent even when there is no dialog.
 */
package com.pelvevik.app;

import android.view.View;

class DismissDialogAndOpenClickListener implements View.OnClickListener {
    final GuaDevicePlayerActivity activity;

    DismissDialogAndOpenClickListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.exitDialog != null) {
            activity.exitDialog.dismiss();
        }
        GuaDevicePlayerActivity.sendCommandToServer(activity, 7);
    }
}
