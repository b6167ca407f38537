/*
 * Confirm button of a switch dialog: it closes the dialog and passes the switch's selected state
 * to setScreenKeySelf.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class DialogSwitchClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;
    final ImageView switchView;

    DialogSwitchClickListener(SettingActivity context, Dialog dialog, ImageView switchView) {
        this.activity = context;
        this.dialog = dialog;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        try {
            // A null dialog is skipped and the setting is still applied. Any exception in
            // dismissing or applying is printed, not rethrown.
            if (dialog != null) {
                dialog.dismiss();
            }
            activity.setScreenKeySelf(switchView.isSelected());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
