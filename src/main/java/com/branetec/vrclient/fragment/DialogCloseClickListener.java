/*
 * Closes the dialog it was built with when its button is tapped; a null dialog is skipped, and any
 * exception from dismiss is printed rather than thrown.
 */
package com.branetec.vrclient.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final VideoSearchFragment fragment;
    final Dialog dialog;

    DialogCloseClickListener(VideoSearchFragment frag, Dialog d) {
        this.fragment = frag;
        this.dialog = d;
    }

    @Override
    public void onClick(View v) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
