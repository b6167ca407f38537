/*
 * Click handler that cancels a countdown Runnable posted on a view, dismisses the dialog if one
 * was given, and finishes the owning activity instead of letting the countdown run out.
 */
package com.pelvevik.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class CancelTimerFinishListenerC implements View.OnClickListener {
    final VideoPlayerActivity owner;
    final Dialog dialog;
    final TextView view;
    final Runnable callback;

    CancelTimerFinishListenerC( VideoPlayerActivity activity,
            TextView view1, Runnable r, Dialog d) {
        owner = activity;
        view = view1;
        callback = r;
        dialog = d;
    }

    @Override
    public void onClick(View view1) {
        try {
            // The callback is removed first, so it cannot fire again after the activity has been
            // asked to finish.
            view.removeCallbacks(callback);
            if (dialog != null) {
                dialog.dismiss();
            }
            owner.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
