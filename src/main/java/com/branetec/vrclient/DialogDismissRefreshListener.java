/*
 * Click handler that dismisses an optional dialog and then calls the activity's
 * startToPlay(false); both calls share one try block, so an exception from dismiss() also skips
 * playback.
 */
package com.branetec.vrclient;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog, then starts streaming playback.
 */
class DialogDismissRefreshListener implements View.OnClickListener {
    final VideoDetailActivity activity;
    final Dialog dialog;

    DialogDismissRefreshListener(VideoDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        try {
            if (dialog != null)
                dialog.dismiss();
            // Runs even when dialog is null.
            activity.startToPlay(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
