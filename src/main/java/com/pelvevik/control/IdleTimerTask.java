/*
 * Runs on the timer thread once a second and posts the cursor-hiding task once per idle period.
 */
package com.pelvevik.control;

import java.util.TimerTask;

class IdleTimerTask extends TimerTask {

	final ControlView activityView;

	IdleTimerTask(ControlView activityView) {
		this.activityView = activityView;
	}

	public void run() {
		long cur = System.currentTimeMillis();
		// Strictly more than 5000 ms: with activity at 0, the check at 5 s does nothing and the
		// one at 6 s posts. Resetting lastActivityTime keeps the next five ticks from posting
		// again.
		if (cur - activityView.lastActivityTime > 5000) {
			activityView.lastActivityTime = cur;
			activityView.handler.post(activityView.hideCursorTask);
		}
	}

}
