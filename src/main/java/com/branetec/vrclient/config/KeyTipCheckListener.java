/*
 * Toggles the selected state of the ask dialog's image view on each click. The view works as a
 * checkbox, and the two button listeners read its state when they save the don't-ask flag.
 */
package com.branetec.vrclient.config;

import android.view.View;
import android.widget.ImageView;

class KeyTipCheckListener implements View.OnClickListener {
    final KeyInitManager owner;
    final ImageView checkBox;

    KeyTipCheckListener(KeyInitManager owner, ImageView checkBox) {
        this.owner = owner;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        try {
            if (checkBox.isSelected()) {
                checkBox.setSelected(false);
            } else {
                checkBox.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
