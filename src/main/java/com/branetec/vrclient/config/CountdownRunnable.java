/*
 * Runs a once-per-second countdown inside a dialog, keeping the remaining seconds in the
 * TextView's tag; at zero it dismisses the dialog and tells the owner's CountdownCallback.
 */
package com.branetec.vrclient.config;

import android.app.AlertDialog;
import android.widget.TextView;

class CountdownRunnable implements Runnable {
    final VideoSourceDialog owner;
    final TextView timeView;
    final AlertDialog dialog;
    final String countdownText;

    CountdownRunnable(VideoSourceDialog owner, TextView timeView, AlertDialog dialog, String countdownText) {
        this.owner = owner;
        this.timeView = timeView;
        this.dialog = dialog;
        this.countdownText = countdownText;
    }

    @Override
    public void run() {
        try {
            // The tag must hold an integer; a missing or non-numeric tag throws, is caught below
            // and ends the countdown.
            int seconds = Integer.parseInt(this.timeView.getTag().toString());
            if(seconds == 0) {
                this.dialog.dismiss();
                if(this.owner.callback != null) {
                    this.owner.callback.onCountdownFinished();
                }
            }else {
                // Shows the current value, stores that value minus one, then reposts itself one
                // second later on the view's thread.
                this.timeView.setText(this.countdownText + seconds + "s...");
                TextView view = this.timeView;
                --seconds;
                view.setTag(seconds);
                this.timeView.postDelayed(this, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
