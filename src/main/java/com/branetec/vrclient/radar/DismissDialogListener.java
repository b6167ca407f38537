/*
 * Click listener that closes the dialog passed to it. A null dialog does nothing, and an exception
 * from dismiss is printed instead of reaching the click dispatch.
 */
package com.branetec.vrclient.radar;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final PostMessageActivity activity;
    final Dialog temp;
    DismissDialogListener(PostMessageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.temp = dialog;
    }
    @Override
    public void onClick(View view) {
        try {
            if (temp != null) {
                temp.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
