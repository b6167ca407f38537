/*
 * Forwards the ad-start event to the activity's onAdShowStart when run through the handler.
 */
package com.pelvevik.app;

class AdStartRunnable implements Runnable {
	final AdStartListener2 listener;

    AdStartRunnable(AdStartListener2 adStartListener2) {
		this.listener = adStartListener2;
	}

	@Override
	public void run() {
        this.listener.activity.onAdShowStart();
    }
}
