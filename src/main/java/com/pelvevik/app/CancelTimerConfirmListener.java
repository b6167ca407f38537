/*
 * Click handler that stops a countdown Runnable posted on a view, closes the dialog if one was
 * given, and starts the stored playable at the stored index.
 */
package com.pelvevik.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

/**
 * Ends the countdown early. It removes the posted callback so the countdown cannot also reach
 * zero, then calls playNewVideo once itself.
 */
class CancelTimerConfirmListener implements View.OnClickListener {
    final VideoPlayerActivity owner;
    final com.branetec.vrclient.model.Playable playSource;
    final Dialog dialog;
    final int index;
    final TextView view;
    /**
     * This must be the same Runnable instance that was posted on view, because removeCallbacks
     * matches by identity and a different instance would leave the countdown queued.
     */
    final Runnable callback;

    CancelTimerConfirmListener( VideoPlayerActivity activity,
            TextView textView, Runnable r, Dialog d,
            com.branetec.vrclient.model.Playable source, int idx) {
        owner = activity;
        view = textView;
        callback = r;
        dialog = d;
        playSource = source;
        index = idx;
    }

    @Override
    public void onClick(View view1) {
        try {
            view.removeCallbacks(callback);
            if (dialog != null) {
                dialog.dismiss();
            }
            owner.playNewVideo(playSource, index);
        } catch (Exception e) {
            // Any failure is only printed. If dismiss throws, playNewVideo is skipped for that
            // click.
            e.printStackTrace();
        }
    }
}
