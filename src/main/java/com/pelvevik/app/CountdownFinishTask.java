/*
 * A one-second countdown that reposts itself, reads the remaining count from the view's tag and
 * shows the prefix plus that count. At zero it dismisses the dialog and calls onCountdownFinished.
 */
package com.pelvevik.app;

import android.app.AlertDialog;
import android.widget.TextView;

class CountdownFinishTask implements Runnable {
    final VideoPlayerActivity owner;
    final AlertDialog dialog;
    final String labelPrefix;
    final TextView view;

    CountdownFinishTask( VideoPlayerActivity activity,
            TextView tv, AlertDialog d, String prefix) {
        owner = activity;
        view = tv;
        dialog = d;
        labelPrefix = prefix;
    }

    @Override
    public void run() {
        try {
            // A missing or non-integer tag throws here. The exception is caught, so no repost
            // happens and the countdown simply stops.
            int count = Integer.parseInt(view.getTag().toString());
            if (count == 0) {
                dialog.dismiss();
                owner.onCountdownFinished();
            } else {
                view.setText(labelPrefix + count);
                view.setTag(Integer.valueOf(count - 1));
                // A starting tag of 2 shows 2, then 1, and the third run, two seconds after the
                // second, reaches zero.
                view.postDelayed(this, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
