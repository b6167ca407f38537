/*
 * Runnable that drives the dialog countdown leading into playNewVideo for the stored playable and
 * index.
 */
package com.pelvevik.app;

import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Same tag-driven countdown as CountdownDismissTask. Only countView holds the count; secondView
 * just mirrors the text. A tag of 2 shows 2, 1 in both views, then calls playNewVideo.
 */
class DualCountdownTask implements Runnable {
    final VideoPlayerActivity owner;
    final com.branetec.vrclient.model.Playable playSource;
    final AlertDialog dialog;
    final int index;
    final String labelPrefix;
    final TextView countView;
    /**
     * Display only: its tag is never read or written.
     */
    final TextView secondView;

    DualCountdownTask( VideoPlayerActivity activity,
            TextView view, AlertDialog d,
            com.branetec.vrclient.model.Playable source, int idx, String prefix,
            TextView view2) {
        owner = activity;
        countView = view;
        dialog = d;
        playSource = source;
        index = idx;
        labelPrefix = prefix;
        secondView = view2;
    }

    @Override
    public void run() {
        int count = Integer.parseInt(countView.getTag().toString());
        if (count == 0) {
            // The dialog is dismissed before playNewVideo is called, so it is already closed when
            // the next playable is handed over.
            dialog.dismiss();
            owner.playNewVideo(playSource, index);
        } else {
            countView.setText(labelPrefix + count);
            secondView.setText(labelPrefix + count);
            countView.setTag(Integer.valueOf(count - 1));
            // Reposting on countView keeps each tick on that view's queue. A removeCallbacks call
            // on the same view with this instance, as in the cancel listeners, therefore stops the
            // countdown.
            countView.postDelayed(this, 1000);
        }
    }
}
