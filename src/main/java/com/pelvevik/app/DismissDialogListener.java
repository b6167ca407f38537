/*
 * Click handler that dismisses the activity's exitDialog if one is open and sets the field to
 * null, so later null checks see no dialog.
 */
package com.pelvevik.app;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final VideoPlayerActivity owner;

    DismissDialogListener( VideoPlayerActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (owner.exitDialog != null) {
                owner.exitDialog.dismiss();
                owner.exitDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
