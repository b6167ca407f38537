/*
 * Runs on the main thread and serves both the code request and the registration thread. Only the
 * registration results close the progress dialog; the code results never touch it. Exceptions are
 * printed and dropped.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

/**
 * RegisterActivity's messages: 1 code sent, 3 countdown tick, 10 code request failed (the
 * countdown stops), 2 registered (the screen closes), 11 no reply and 12 refused (the reason goes
 * to the tip line).
 */
class RegisterHandler extends Handler {

	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 1:
				break;
			case 3:
				RegisterActivity.updateCountdown(activity, false);
				break;
			case 10: {
				// The flag is set before resetSendButton, so the button comes back ready for
				// another code request.
				activity.countdownCancelled = true;
				activity.resetSendButton();
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), R.string.get_code_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2:
				ProgressDialogUtil.dismissDialog(activity.progressDialog);
				Toast.makeText(activity.getApplicationContext(), R.string.register_suc, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 11:
			// 11 and 12 take the same path. Message 11 is sent without an obj, so it always shows
			// register_fail, while 12 shows the server's msg when there is one.
			case 12: {
				ProgressDialogUtil.dismissDialog(activity.progressDialog);
				String text = (String) msg.obj;
				if (!TextUtils.isEmpty(text)) {
					activity.tipView.setText(text);
				} else {
					activity.tipView.setText(R.string.register_fail);
				}
				activity.tipView.setVisibility(TextView.VISIBLE);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
