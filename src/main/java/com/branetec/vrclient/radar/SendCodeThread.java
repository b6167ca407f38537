/*
 * Builds a signed GET request for a registration code and reports to RegisterActivity's handler.
 * It sends 1 after storing the returned vkey. It sends 10 in every other case, with the server's
 * msg as the message object when the reply was read but its code was not 200.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks for a registration code sent to the phone. On success the reply's vkey is kept in
 * RegisterActivity.verifyKey and the handler gets 1; otherwise 10, with the server's msg when
 * there was one.
 */
class SendCodeThread extends Thread {

	final RegisterActivity activity;
	final String phone;

	SendCodeThread(RegisterActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phone);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			params.put("_ts", "" + System.currentTimeMillis());
			params.put("act", "reg");
			// The signature covers every parameter above, including _ts, so each request carries a
			// fresh timestamp with a matching _sign. The URL and key come from the radar profile
			// AppConfig, the other values from the config AppConfig.
			String url = com.branetec.vrclient.radar.profile.AppConfig.phoneCodeUrl + NetUtils.buildQuery(params, null)
					+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			Logger.debug(RegisterActivity.TAG, "getVertifyCode=" + url);
			String response = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(RegisterActivity.TAG, "dataStr=" + response);
			if (response != null) {
				JSONObject json = new JSONObject(response);
				if ("200".equals(NetUtils.getString("code", json))) {
					JSONObject data = json.getJSONObject("data");
					// verifyKey is stored before message 1 goes out, so the handler can read it. A
					// reply without a data object throws and ends in the plain 10 below.
					activity.verifyKey = NetUtils.getString("vkey", data);
					activity.handler.sendEmptyMessage(1);
					return;
				}
				Message message = activity.handler.obtainMessage(10, NetUtils.getString("msg", json));
				activity.handler.sendMessage(message);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after an exception or a null response, so message 10 then has no text.
		activity.handler.sendEmptyMessage(10);
	}
}
