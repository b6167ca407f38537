/*
 * Implements the QQ SDK's IUiListener: each callback logs the outcome and shows a short toast
 * through the application context, with fixed strings for success and cancel.
 */
package com.branetec.vrclient.radar.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Receives the outcome of a QQ share (QqShare) and tells the user how it ended. The screen that
 * started the share also hands QQ's activity result to this listener.
 */
public class ShareHelper implements IUiListener {
	static final String TAG = "ShareHelper";

	private final Activity activity;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		Logger.debug(TAG, "qq share complete");
		// The response object is ignored; any completion counts as success.
		Toast.makeText(activity.getApplicationContext(), R.string.share_succ_tip, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The SDK's own message is shown when it sends one, otherwise the plain failure text.
	 */
	@Override
	public void onError(UiError error) {
		// A null error is treated like one without a message.
		String message = error != null ? error.errorMessage : null;
		Logger.debug(TAG, "qq share error: " + message);
		// isEmpty covers both a null and an empty message, and either one falls back to
		// share_fail_tip.
		if (TextUtils.isEmpty(message)) {
			Toast.makeText(activity.getApplicationContext(), R.string.share_fail_tip, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel() {
		Logger.debug(TAG, "qq share cancel");
		Toast.makeText(activity.getApplicationContext(), R.string.share_cancel_tip, Toast.LENGTH_SHORT).show();
	}
}
