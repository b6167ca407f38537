/*
 * Turns on the ad activity's canSkip flag when run; nothing here ever clears it.
 */
package com.branetec.vrclient;

class GuaAdEnableRunnable implements Runnable {
    final GuaDeviceAdActivity activity;

    GuaAdEnableRunnable(GuaDeviceAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.canSkip = true;
    }
}
