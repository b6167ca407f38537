/*
 * Requests a password-reset verification code for a phone number on a background thread. It builds
 * a parameter map with the partner id, platform, timestamp and act=resetpwd, signs it with the
 * profile sign key and sends a GET to phoneCodeUrl. On code 200 the returned vkey goes into
 * activity.sentCode, which ResetPasswordRequestThread later sends as vkey, and message 1 is
 * posted. Any other result posts message 2.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import java.util.HashMap;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class VerifyCodeRequestThread extends Thread
{
	final ResetPasswordActivity activity;
	final String phone;

	VerifyCodeRequestThread(ResetPasswordActivity activity, String phone)
	{
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void run()
	{
		try
		{
			String phoneNumber = this.phone;
	        String timestamp = "" + System.currentTimeMillis();
	        HashMap params = new HashMap();
	        params.put("phone", phoneNumber);
	        params.put("spid", AppConfig.partnerId);
	        params.put("plat", AppConfig.platform);
	        params.put("_ts", timestamp);
	        // act=resetpwd is in the parameter map, so it is covered by _sign.
	        params.put("act", "resetpwd");
	        String query = NetUtils.buildQuery(params, null);
	        String sign = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
	        String url = com.branetec.vrclient.radar.profile.AppConfig.phoneCodeUrl + query + "&" + "_sign" + "=" + sign;
	        Logger.debug(ResetPasswordActivity.TAG, "getVertifyCode=" + url);
	        String response = NetUtils.readResponse(NetUtils.httpGet(url));
	        Logger.debug(ResetPasswordActivity.TAG, "dataStr=" + response);
	        if (response != null)
	        {
	          JSONObject json = new JSONObject(response);
	          if ("200".equals(NetUtils.getString("code", json)))
	          {
	            // sentCode is cleared first, so if the data object is missing and getJSONObject
	            // throws, sentCode stays empty and the fallback below sends message 2.
	            this.activity.sentCode = "";
	            JSONObject data = json.getJSONObject("data");
	            this.activity.sentCode = NetUtils.getString("vkey", data);
	            this.activity.handler.sendEmptyMessage(1);
	            Logger.debug(ResetPasswordActivity.TAG, "获取验证码返回vKey=" + this.activity.sentCode);
	            return;
	          }
	          Message message = new Message();
	          message.what = 2;
	          message.obj = NetUtils.getString("msg", json);
	          this.activity.handler.sendMessage(message);
	          return;
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Reached on a null response or any exception; ResetPasswordHandler shows the
		// get_code_fail text for an empty message 2.
		this.activity.handler.sendEmptyMessage(2);
	}
}
