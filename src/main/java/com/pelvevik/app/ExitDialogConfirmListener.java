/*
 * Click handler that calls exitPlayer first and then dismisses exitDialog and clears it. If
 * exitPlayer throws, the dialog stays open and the error is only printed.
 */
package com.pelvevik.app;

import android.view.View;

class ExitDialogConfirmListener implements View.OnClickListener {
    final VideoPlayerActivity owner;

    ExitDialogConfirmListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            owner.exitPlayer();
            if (owner.exitDialog != null) {
                owner.exitDialog.dismiss();
                owner.exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
