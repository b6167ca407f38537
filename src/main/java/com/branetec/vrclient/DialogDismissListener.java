/*
 * Closes the dialog passed in at construction when the clicked view fires, and does nothing if
 * that dialog is null.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {

    final MyVipActivity o;
    final Dialog d;

    DialogDismissListener(MyVipActivity activity, Dialog dialog) {
        o = activity;
        d = dialog;
    }

    @Override
    public void onClick(View view) {
        // Any exception thrown by dismiss is printed and swallowed, so it never leaves the click
        // callback.
        try {
            if (d != null) {
                d.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
