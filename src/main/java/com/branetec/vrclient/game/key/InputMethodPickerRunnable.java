/*
 * Passes the application context rather than the activity to InputMethodHelper, which prints and
 * swallows any failure to open the picker.
 */
package com.branetec.vrclient.game.key;

/**
 * Opens the system input method picker, posted shortly after a switch step.
 */
class InputMethodPickerRunnable implements Runnable {
	final InputKeyInitActivity activity;

	InputMethodPickerRunnable(InputKeyInitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodHelper.showInputMethodPicker(activity.getApplicationContext());
	}
}
