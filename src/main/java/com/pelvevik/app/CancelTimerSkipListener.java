/*
 * Click handler that cancels the posted countdown Runnable, dismisses the dialog if one was given,
 * and runs the activity's countdown-finished step at once.
 */
package com.pelvevik.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class CancelTimerSkipListener implements View.OnClickListener {
    final VideoPlayerActivity owner;
    final Dialog dialog;
    final TextView view;
    final Runnable callback;

    CancelTimerSkipListener( VideoPlayerActivity activity, TextView view1,
            Runnable r, Dialog d) {
        owner = activity;
        view = view1;
        callback = r;
        dialog = d;
    }

    @Override
    public void onClick(View view1) {
        try {
            // If the posted Runnable calls onCountdownFinished at zero, removing it first keeps
            // that step from running a second time.
            view.removeCallbacks(callback);
            if (dialog != null) {
                dialog.dismiss();
            }
            owner.onCountdownFinished();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
