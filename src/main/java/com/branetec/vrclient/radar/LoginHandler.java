/*
 * Runs on the thread whose Looper it was created on and is driven by LoginThread's messages. Each
 * message first closes the progress dialog and then acts on msg.what. An unknown code only closes
 * the dialog.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

/**
 * LoginThread's replies: 1 signed in (the screen closes with its result), 2 refused with the
 * server's message, 3 no reply. Failures are shown in the tip line under the form.
 */
class LoginHandler extends Handler {

	final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			ProgressDialogUtil.dismissDialog(activity.progressDialog);
			switch (msg.what) {
			case 1:
				// Hides any tip left by an earlier failed attempt before the screen closes.
				activity.loginTip.setVisibility(TextView.INVISIBLE);
				activity.finishWithResult();
				break;
			case 2:
				String text = (String) msg.obj;
				// When the server's msg is empty or missing, the generic request_fail text is
				// shown, the same as for message 3.
				if (!TextUtils.isEmpty(text)) {
					activity.loginTip.setText(text);
				} else {
					activity.loginTip.setText(R.string.request_fail);
				}
				activity.loginTip.setVisibility(TextView.VISIBLE);
				break;
			case 3:
				activity.loginTip.setText(R.string.request_fail);
				activity.loginTip.setVisibility(TextView.VISIBLE);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
