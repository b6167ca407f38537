/*
 * Click handler for the nick dialog's cancel button; it only cancels the dialog it was given, and
 * never uses its NickDialog owner.
 */
package com.branetec.vrclient.radar.profile;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final NickDialog owner;
    final AlertDialog dialog;

    CancelClickListener(NickDialog owner, AlertDialog alertDialog) {
        this.owner = owner;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();// 关闭Dialog
    }
}
