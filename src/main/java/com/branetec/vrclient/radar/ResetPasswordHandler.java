/*
 * Receives the results of the verification-code and reset-password threads for
 * ResetPasswordActivity. Codes 1 and 2 come from the code request: 1 needs no action, and 2 stops
 * the countdown and shows the server message or a fallback. Codes 10 and 11 come from the reset
 * request: 10 shows the server message and closes the screen, and 11 shows the failure and
 * dismisses the loading dialog.
 */
package com.branetec.vrclient.radar;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.profile.ProgressDialogUtil;

class ResetPasswordHandler extends Handler 
{
	final ResetPasswordActivity activity;

	ResetPasswordHandler(ResetPasswordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) 
	{
		try
		{
			switch (message.what)
			{
			case 1:
				return;
			case 2:
			{
				this.activity.cancelCountdown = true;
				this.activity.resetCountdown();
				Toast toast;
				if (message.obj != null)
				{
					String text = (String)message.obj;
					// An empty or missing server message falls back to the get_code_fail string.
					if (!TextUtils.isEmpty(text))
						toast = Toast.makeText(this.activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
					else
						toast = Toast.makeText(this.activity.getApplicationContext(), R.string.get_code_fail, Toast.LENGTH_SHORT);
				}
				else
					toast = Toast.makeText(this.activity.getApplicationContext(), R.string.get_code_fail, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			case 3:
				break;
			case 10:
			{
				ProgressDialogUtil.dismissDialog(this.activity.loadingDialog);
				String text = (String)message.obj;
				Toast toast = Toast.makeText(this.activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
				toast.show();

				this.activity.finish();
				return;
			}
			case 11:
			{
				Toast toast;
				if (message.obj != null)
				{
					String text = (String)message.obj;
					if (!TextUtils.isEmpty(text))
						toast = Toast.makeText(this.activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
					else
						toast = Toast.makeText(this.activity.getApplicationContext(), R.string.login_txt17, Toast.LENGTH_SHORT);
				}
				else
					toast = Toast.makeText(this.activity.getApplicationContext(), R.string.login_txt17, Toast.LENGTH_SHORT);
				toast.show();

				ProgressDialogUtil.dismissDialog(this.activity.loadingDialog);
				return;
			}
			default:
				return;
			}
			// Only codes 2 and 3 break out of the switch and reach this call; every other code
			// returns first.
			this.activity.updateCountdown(false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
