/*
 * Runs on the UI thread for ComplaintActivity and turns submit result codes into toasts, closing
 * the screen or opening login. Every handled code resets activity.submitting to false; codes not
 * listed leave it unchanged.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;

class ComplaintHandler extends Handler{
	final ComplaintActivity activity;
	
	ComplaintHandler(ComplaintActivity activity){
		this.activity=activity;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			// Only success finishes the activity.
			case 10://提交成功
				activity.submitting = false;
				Toast.makeText(activity.getApplicationContext(),
						R.string.send_complaint_suc, Toast.LENGTH_SHORT).show();
				activity.finish();
				break;
			case 11://提交失败
				activity.submitting = false;
				Toast toast = null;
				// Connectivity is checked when the message is handled, and it chooses between the
				// no-network text and the generic failure text.
				if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
					toast = Toast.makeText(activity.getApplicationContext(),
							R.string.no_network, Toast.LENGTH_SHORT);
				}else {
					toast = Toast.makeText(activity.getApplicationContext(),
							R.string.send_complaint_fail, Toast.LENGTH_SHORT);
				}
						
				toast.show();
				break;
			case 12:
				activity.submitting = false;
				// obj must be a String; the server text is shown with "!" appended.
				String str = (String) msg.obj;
				Toast.makeText(activity.getApplicationContext(), str + "!",
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				activity.submitting = false;
				Toast.makeText(activity.getApplicationContext(),
						R.string.send_complaint_fail, Toast.LENGTH_SHORT).show();
				break;
			case 55:// 用户没有登录
				activity.submitting = false;
				LoginActivity.start(activity);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
