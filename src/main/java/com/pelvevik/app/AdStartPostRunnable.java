/*
 * Runnable posted by AdStartListener that calls the activity's onVideoAdStarted when the handler
 * runs it.
 */
package com.pelvevik.app;

class AdStartPostRunnable implements Runnable {
    final AdStartListener listener;

    AdStartPostRunnable(AdStartListener adStartListener) {
        this.listener = adStartListener;
    }

    @Override
    public void run() {
        this.listener.activity.onVideoAdStarted();
    }
}
