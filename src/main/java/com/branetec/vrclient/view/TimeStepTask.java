/*
 * A self-rescheduling step of a TimeStepView: it moves stepIndex on, redraws, and posts
 * view.drawRunnable again after that step's duration. Clearing running on the view breaks the
 * chain at its next run.
 */
package com.branetec.vrclient.view;

/**
 * Shows the next step of a TimeStepView and schedules the one after it; after the last step the
 * view's listener is told.
 */
class TimeStepTask implements Runnable {
	final TimeStepView view;

	TimeStepTask(TimeStepView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!view.running) {
			return;
		}
		try {
			view.stepIndex++;
			view.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each step stays up for its own duration; one past the last step ends the sequence.
		if (view.stepIndex < TimeStepView.stepDurations.length) {
			// With three durations, stepIndex 0, 1 and 2 each schedule a run; reaching 3 ends the
			// sequence.
			view.postDelayed(view.drawRunnable, TimeStepView.stepDurations[view.stepIndex]);
		} else {
			view.running = false;
			if (view.listener != null) {
				view.listener.onStepFinished();
			}
		}
	}
}
