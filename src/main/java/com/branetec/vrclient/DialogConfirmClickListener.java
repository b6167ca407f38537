/*
 * Confirm button of the cache path dialog: it closes the dialog and applies the switch's state as
 * the external-storage choice.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class DialogConfirmClickListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;
    final ImageView switchView;

    DialogConfirmClickListener(SettingActivity context, Dialog dialog, ImageView switchView) {
        this.activity = context;
        this.dialog = dialog;
        this.switchView = switchView;
    }

    @Override
    public void onClick(View v) {
        try {
            // The dialog may be null; in that case the setting is still applied. Any exception is
            // printed and not rethrown.
            if (dialog != null) {
                dialog.dismiss();
            }
            // The switch is read at click time, so it reflects any toggling the user did while the
            // dialog was open.
            boolean external = switchView.isSelected();
            activity.setCachePathExternal(external);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
