package com.pelvevik.app;

import android.app.AlertDialog;
import android.widget.TextView;

/**
 * Ticks once a second, using countView's tag as the remaining count. The tag must hold an integer
 * string before the first post. A tag of 3 shows 3, 2, 1 and calls playNewVideo on the fourth run.
 */
class CountdownDismissTask implements Runnable {
    final VideoPlayerActivity owner;
    final com.branetec.vrclient.model.Playable playSource;
    final AlertDialog dialog;
    final int index;
    final String labelPrefix;
    final TextView countView;

    CountdownDismissTask( VideoPlayerActivity activity,
            TextView view, AlertDialog d,
            com.branetec.vrclient.model.Playable source, int idx, String prefix) {
        owner = activity;
        countView = view;
        dialog = d;
        playSource = source;
        index = idx;
        labelPrefix = prefix;
    }

    @Override
    public void run() {
        int count = Integer.parseInt(countView.getTag().toString());
        if (count == 0) {
            dialog.dismiss();
            owner.playNewVideo(playSource, index);
        } else {
            countView.setText(labelPrefix + count);
            countView.setTag(Integer.valueOf(count - 1));
            countView.postDelayed(this, 1000);
        }
    }
}
