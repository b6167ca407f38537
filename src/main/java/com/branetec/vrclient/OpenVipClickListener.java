/*
 * Opens MyVipActivity from the detail screen, then dismisses the dialog when one was given.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

class OpenVipClickListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final Dialog dialog;

    OpenVipClickListener(VideoDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        try {
            // Start runs first, so an exception there skips the dismiss and is only printed.
            MyVipActivity.start(activity);
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
