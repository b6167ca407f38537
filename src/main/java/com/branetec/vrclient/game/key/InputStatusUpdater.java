/*
 * Polls instead of listening for changes. Each run reads the id of the method in use, looks up its
 * label in the installed list and writes it to the activity's currentInputView. The next run is
 * posted on that same view, so the loop ends at the first run that finds paused set or the view
 * gone, and it must be posted again to restart.
 */
package com.branetec.vrclient.game.key;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Shows the label of the input method in use and posts itself again every checkDelayMs until
 * the activity pauses the check.
 */
class InputStatusUpdater implements Runnable {
	final InputKeyInitActivity activity;

	InputStatusUpdater(InputKeyInitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused || activity.currentInputView == null) {
			return;
		}
		try {
			activity.currentInputView.setText(getCurrentInputLabel(activity.getApplicationContext()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even when reading the label failed, so one error does not stop the updates.
		activity.currentInputView.postDelayed(this, activity.checkDelayMs);
	}

	/**
	 * Returns "" when no input method is set or it is not in the installed list.
	 */
	private static CharSequence getCurrentInputLabel(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.DEFAULT_INPUT_METHOD);
		if (TextUtils.isEmpty(id)) {
			return "";
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<InputMethodInfo> list = imm.getInputMethodList();
		if (list != null) {
			for (InputMethodInfo info : list) {
				if (id.equals(info.getId())) {
					return info.loadLabel(context.getPackageManager());
				}
			}
		}
		return "";
	}
}
