/*
 * Handles the ask dialog's confirm button. It closes the dialog, stores the don't-ask choice if
 * the box is ticked, and opens InputKeyInitActivity for the owner's current package.
 */
package com.branetec.vrclient.config;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class KeyTipSkipListener implements View.OnClickListener {
    final KeyInitManager owner;
    final Dialog dialog;
    final ImageView checkBox;

    KeyTipSkipListener(KeyInitManager owner, Dialog dialog, ImageView checkBox) {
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
            // Once a ticked box has been saved, later checkKeyInput calls open this same activity
            // without showing the dialog.
            owner.launchKeyInitActivity(owner.context, owner.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
