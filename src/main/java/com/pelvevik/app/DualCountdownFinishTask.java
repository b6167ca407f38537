/*
 * The same tag-driven one-second countdown as CountdownFinishTask, except that the label is
 * written into two views. Only the first view's tag holds the count, and the task is reposted on
 * that view.
 */
package com.pelvevik.app;

import android.app.AlertDialog;
import android.widget.TextView;

class DualCountdownFinishTask implements Runnable {
    final VideoPlayerActivity owner;
    final AlertDialog dialog;
    final String labelPrefix;
    final TextView view;
    final TextView secondView;

    DualCountdownFinishTask( VideoPlayerActivity activity,
            TextView tv, AlertDialog d, String prefix,
            TextView tv2) {
        owner = activity;
        view = tv;
        dialog = d;
        labelPrefix = prefix;
        secondView = tv2;
    }

    @Override
    public void run() {
        try {
            // A tag of 1 shows 1 in both views and sets the tag to 0. The next run, a second
            // later, dismisses the dialog and calls onCountdownFinished.
            int count = Integer.parseInt(view.getTag().toString());
            if (count == 0) {
                dialog.dismiss();
                owner.onCountdownFinished();
            } else {
                view.setText(labelPrefix + count);
                secondView.setText(labelPrefix + count);
                view.setTag(Integer.valueOf(count - 1));
                view.postDelayed(this, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
