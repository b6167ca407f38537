/*
 * Click handler that dismisses the given dialog when it is non-null and then finishes the owning
 * activity. A null dialog still finishes the activity.
 */
package com.pelvevik.app;

import android.app.Dialog;
import android.view.View;

class DismissFinishListenerB implements View.OnClickListener {
    final VideoPlayerActivity owner;
    final Dialog dialog;

    DismissFinishListenerB( VideoPlayerActivity activity, Dialog d) {
        owner = activity;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
            owner.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
