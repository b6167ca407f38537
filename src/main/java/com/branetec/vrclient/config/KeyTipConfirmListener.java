/*
 * Handles the ask dialog's cancel button. It closes the dialog, stores the don't-ask choice if the
 * box is ticked, and starts the game without opening the key init activity.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class KeyTipConfirmListener implements View.OnClickListener {
    final KeyInitManager owner;
    final Dialog dialog;
    final ImageView checkBox;

    KeyTipConfirmListener(KeyInitManager owner, Dialog dialog, ImageView checkBox) {
        this.owner = owner;
        this.dialog = dialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            owner.saveNeedAskFlag(checkBox.isSelected());
            // owner.context and owner.packageName are the values setupContext stored before the
            // dialog was shown.
            owner.startGameWithToast(owner.context, owner.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
