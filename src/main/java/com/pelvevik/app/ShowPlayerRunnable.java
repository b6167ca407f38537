/*
 * Sets canStopConnectAnim to true before calling updateConnectAnim with true, so the update
 * already sees the flag set.
 */
package com.pelvevik.app;

class ShowPlayerRunnable implements Runnable {
    final GuaDevicePlayerActivity activity;

    ShowPlayerRunnable(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void run() {
        activity.canStopConnectAnim = true;
        GuaDevicePlayerActivity.updateConnectAnim(activity, true);
    }
}
