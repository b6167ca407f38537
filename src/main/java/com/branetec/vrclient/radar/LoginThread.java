/*
 * Builds a signed GET request, reads the JSON reply and reports exactly one message to
 * activity.handler. saveLogin, which RegisterThread also calls, turns a successful reply into the
 * signed-in state shared through AppConfig and UserPrefs. An exception anywhere, including inside
 * saveLogin, ends in message 3, never 1.
 */
package com.branetec.vrclient.radar;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Login with the phone and password typed into LoginActivity. The handler gets 1 when signed in,
 * 2 with the server's msg when refused and 3 when no reply could be read.
 */
class LoginThread extends Thread {

	final LoginActivity activity;
	final String phone;
	final String password;

	LoginThread(LoginActivity activity, String phone, String password) {
		this.activity = activity;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void run() {
		try {
			// Every parameter goes into the signature, which buildSign makes with signKey and the
			// "#" separator and which is appended as _sign after the query. The password is only
			// ever sent in encodePassword's form.
			Map<String, String> param = new HashMap<String, String>();
			param.put("devid", DeviceInfo.deviceId);
			param.put("phone", phone);
			param.put("pwd", NetUtils.encodePassword(password));
			// spid and plat come from config.AppConfig, while the URL and signKey come from
			// radar.profile.AppConfig, which is the one imported as AppConfig here.
			param.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
			param.put("plat", com.branetec.vrclient.config.AppConfig.platform);
			param.put("_ts", System.currentTimeMillis() + "");
			String url = AppConfig.loginUrl + NetUtils.buildQuery(param, null)
					+ "&_sign=" + NetUtils.buildSign(param, AppConfig.signKey, "#");
			// A null result means no body was read, so the code skips straight to message 3.
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(LoginActivity.TAG, "login dataStr: " + dataStr);
			if (dataStr != null) {
				JSONObject json = new JSONObject(dataStr);
				// Only the exact text "200" counts as success. Any other code, including a missing
				// one, is treated as a refusal carrying the server's msg.
				if ("200".equals(NetUtils.getString("code", json))) {
					saveLogin(activity.getApplicationContext(), json, password);
					activity.handler.sendEmptyMessage(1);
				} else {
					Message msg = activity.handler.obtainMessage(2, NetUtils.getString("msg", json));
					activity.handler.sendMessage(msg);
				}
				// Returning here keeps a parsed reply from also sending message 3.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(3);
	}

	/**
	 * Takes a successful login reply (also sent back by registration): the user becomes
	 * AppConfig.currentUser, nick/phone/password go to the preferences, then the score, VIP state
	 * and coupon count are read.
	 */
	static void saveLogin(Context context, JSONObject json, String password) throws Exception {
		// info must hold a JSON object; otherwise parsing throws and the caller reports failure.
		JSONObject info = new JSONObject(NetUtils.getString("info", json));
		UserPrefs user = new UserPrefs();
		user.userId = NetUtils.getString("uid", info);
		user.nick = NetUtils.getString("unick", info);
		user.token = NetUtils.getString("token", info);
		user.phone = NetUtils.getString("phone", info);
		// The plain password is kept, not the encoded form that was sent to the server.
		user.password = password;
		AppConfig.currentUser = user;
		// pmkey is optional; without it, extraParam keeps its previous value.
		if (info.has("pmkey")) {
			com.branetec.vrclient.config.AppConfig.extraParam = NetUtils.getString("pmkey", info);
		}
		UserPrefs.setNick(context, user.nick);
		UserPrefs.setPhone(context, user.phone);
		UserPrefs.setPassword(context, password);

		String att = NetUtils.getString("att", json);
		// att may be empty or the empty array "[]", and then the score is left as it was. Only an
		// object is parsed, with extime defaulting to 0.
		if (!TextUtils.isEmpty(att) && att.compareTo("[]") != 0) {
			JSONObject attJson = new JSONObject(att);
			ScoreInfo.setScore(NetUtils.getString("zanval", attJson), NetUtils.getString("score", attJson),
					NetUtils.getString("exp", attJson), NetUtils.getString("level", attJson),
					NetUtils.getString("ltitle", attJson), JsonUtils.optLong("extime", attJson, 0L));
		}
		String vip = NetUtils.getString("vip", json);
		// A missing vip leaves vipFlag and vipTime unchanged; inside vip, flag and stime default
		// to 0.
		if (!TextUtils.isEmpty(vip)) {
			JSONObject vipJson = new JSONObject(vip);
			UserPrefs.vipFlag = JsonUtils.optInt("flag", vipJson, 0);
			UserPrefs.vipTime = JsonUtils.optLong("stime", vipJson, 0L);
		}
		// couponCount becomes the number of entries in goods_list; without the array, it keeps the
		// value a new UserPrefs starts with.
		JSONArray goodsList = JsonUtils.optJSONArray("goods_list", json);
		if (goodsList != null) {
			user.couponCount = goodsList.length();
		}
		Logger.debug(LoginActivity.TAG, "login uid: " + user.userId + " unick: " + user.nick
				+ " vipflag: " + UserPrefs.vipFlag);
	}
}
