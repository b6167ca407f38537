/*
 * Click handler that dismisses the supplied dialog when it is non-null, catching and printing any
 * exception thrown by dismiss() so the click never propagates it.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {
    final VideoDetailActivity activity;
    final Dialog dialog;

    DialogDismissListener2(VideoDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
