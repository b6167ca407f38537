/*
 * Runs one token check off the main thread. It sends a signed GET request and reads the "code"
 * field of the JSON reply. Only a code equal to ResultCodes.CODE_3033 posts message 56 to the
 * activity's handler. Any other code, a null reply or any exception only leaves a stack trace.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Checks the stored login with checkTokenUrl when MyVipActivity opens; an expired login posts 56,
 * which logs the user out of the screen without opening the login page.
 */
class AccountRefreshThread extends Thread {
	final MyVipActivity p;

	AccountRefreshThread(MyVipActivity activity) {
		p = activity;
	}

	@Override
	public void run() {
		try {
			Map<String, String> map = new HashMap<String, String>();
			// AppConfig.currentUser must be set before start(); if it is null this line throws,
			// the catch below takes it, and no check is made.
			map.put("token", AppConfig.currentUser.token);
			map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
			map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
			map.put("_ts", String.valueOf(System.currentTimeMillis()));
			// The query and _sign are both built from the same map, so a new parameter is covered
			// by the signature only if it is put in the map before this line.
			String url = AppConfig.checkTokenUrl + NetUtils.buildQuery(map, null) + "&_sign="
					+ NetUtils.buildSign(map, AppConfig.signKey, "#");
			String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(MyVipActivity.TAG, "refreshAccount dataStr: " + dataStr);
			if (dataStr != null && ResultCodes.CODE_3033.equals(NetUtils.getString("code", new JSONObject(dataStr)))) {
				p.handler.sendEmptyMessage(56);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
