/*
 * Sends the password reset on a background thread. It collects the phone, the encoded password,
 * the entered code, the vkey that VerifyCodeRequestThread stored in activity.sentCode, the partner
 * id, the platform and a timestamp. It signs that map with the profile sign key and sends a GET to
 * resetPwdUrl. A 200 code stores the new password in UserPrefs and posts message 10 with the
 * server text. Other codes post 11 with the server text, and a null response or an exception posts
 * an empty 11.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;

class ResetPasswordRequestThread extends Thread
{
	final ResetPasswordActivity activity;
	final String phone;
	final String password;
	final String verifyCode;

	ResetPasswordRequestThread(ResetPasswordActivity activity, String phone, String password, String verifyCode)
	{
		this.activity = activity;
		this.phone = phone;
		this.password = password;
		this.verifyCode = verifyCode;
	}

	@Override
	public void run()
	{
		try
		{
			String timestamp = String.valueOf(System.currentTimeMillis());
			HashMap params = new HashMap();
			params.put("phone", this.phone);
			// Only the encoded form goes over the network; the raw password is kept for UserPrefs
			// below.
			String encodedPassword = NetUtils.encodePassword(this.password);
			params.put("pwd", encodedPassword);
			params.put("vcode", this.verifyCode);
			params.put("vkey", this.activity.sentCode);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			params.put("_ts", timestamp);
			String query = NetUtils.buildQuery(params, null);
			String sign = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			// _sign is appended after the query and is not itself part of the signed map.
			String url = com.branetec.vrclient.radar.profile.AppConfig.resetPwdUrl + query + "&" + "_sign" + "=" + sign;
			// the query carries the encoded password, so only the endpoint is logged
			Logger.info(ResetPasswordActivity.TAG, "ResetPassword url=" + com.branetec.vrclient.radar.profile.AppConfig.resetPwdUrl);
			String response = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.info(ResetPasswordActivity.TAG, "ResetPassword data=" + response);
			if (response != null)
			{
				JSONObject json = new JSONObject(response);
				if ("200".equals(NetUtils.getString("code", json)))
				{
					// UserPrefs gets the raw password, not the encoded one, and only after the
					// server returned code 200.
					UserPrefs.setPassword(this.activity.getApplicationContext(), this.password);
					Message successMessage = new Message();
					successMessage.what = 10;
					successMessage.obj = NetUtils.getString("msg", json);
					this.activity.handler.sendMessage(successMessage);
					return;
				}
				Message failMessage = new Message();
				failMessage.what = 11;
				failMessage.obj = NetUtils.getString("msg", json);
				this.activity.handler.sendMessage(failMessage);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.activity.handler.sendEmptyMessage(11);
	}
}
