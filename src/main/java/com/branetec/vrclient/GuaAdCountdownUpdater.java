/*
 * Sets the countdown label to its fixed prefix followed by the activity's current countdown, and
 * runs on the UI thread.
 */
package com.branetec.vrclient;

class GuaAdCountdownUpdater implements Runnable {
    final GuaAdCountdownTask task;

    GuaAdCountdownUpdater(GuaAdCountdownTask task) {
        this.task = task;
    }

    public void run() {
        task.activity.countdownView.setText("倒计时 " + task.activity.countdown);
    }
}
