/*
 * Each run sends one signed GET to registerUrl and reports exactly one message. A parsed 200 reply
 * is handed to LoginThread.saveLogin, so after success the new account is the current user in
 * memory and in the preferences.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers phone, password, code (with the vkey from SendCodeThread) and nickname. The reply
 * signs the new user in, so it is kept the way a login reply is. The handler gets 2 on success,
 * 12 with the server's msg when refused and 11 when no reply could be read.
 */
class RegisterThread extends Thread {

	final RegisterActivity activity;
	final String phone;
	final String password;
	final String code;
	final String nickname;

	RegisterThread(RegisterActivity activity, String phone, String password, String code, String nickname) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
		this.code = code;
		this.nickname = nickname;
	}

	@Override
	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("pwd", NetUtils.encodePassword(password));
			params.put("vcode", code);
			// verifyKey is read from the activity when the thread runs, so a code request must
			// have stored it first; the server pairs the typed vcode with it.
			params.put("vkey", activity.verifyKey);
			params.put("unick", nickname);
			params.put("devid", DeviceInfo.deviceId);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			// _ts is milliseconds since the epoch. Like every other parameter, it goes into the
			// _sign value appended after the query.
			params.put("_ts", "" + System.currentTimeMillis());
			String url = com.branetec.vrclient.radar.profile.AppConfig.registerUrl + NetUtils.buildQuery(params, null)
					+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			// the query carries the encoded password, so only the endpoint is logged
			Logger.info(RegisterActivity.TAG, "register url=" + com.branetec.vrclient.radar.profile.AppConfig.registerUrl);
			String response = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.info(RegisterActivity.TAG, "register data=" + response);
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if ("200".equals(NetUtils.getString("code", json))) {
					// If saveLogin throws, the catch sends 11 instead of 2, even though the server
					// accepted the registration.
					LoginThread.saveLogin(activity.getApplicationContext(), json, password);
					activity.handler.sendEmptyMessage(2);
					return;
				}
				Message message = activity.handler.obtainMessage(12, NetUtils.getString("msg", json));
				activity.handler.sendMessage(message);
				// Returning here keeps a parsed refusal from also sending 11.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(11);
	}
}
