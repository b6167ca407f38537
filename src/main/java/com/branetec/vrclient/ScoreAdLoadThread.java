/*
 * Builds a signed, token-carrying query, reads the JSON reply on this worker thread and always
 * hands a list back on the UI thread. An empty list stands for failure, missing data or a reply
 * with no readable entries.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.ScoreAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the score ads (USER_MALL_LIST_URL, signed like the score claim) off the UI thread and hands
 * them to EarnScoreActivity; a failed read shows none.
 */
class ScoreAdLoadThread extends Thread {
	final EarnScoreActivity activity;

	ScoreAdLoadThread(EarnScoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Final so the UI-thread runnable can read it. It stays empty unless the reply parses with
		// code "200".
		final List<ScoreAdInfo> loaded = new ArrayList<ScoreAdInfo>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			// Milliseconds since the epoch; it is part of the signed parameters, so it must be set
			// before buildSign runs.
			params.put("_ts", String.valueOf(System.currentTimeMillis()));
			// Two classes named AppConfig are in use, so this one is written out in full; it
			// supplies the user token and the signing key.
			params.put("token", com.branetec.vrclient.radar.profile.AppConfig.getToken());
			params.put("spid", AppConfig.partnerId);
			String url = AppConfig.USER_MALL_LIST_URL + NetUtils.buildQuery(params, null) + "&_sign="
					+ NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			String result = NetUtils.readResponse(NetUtils.httpGet(url));
			if (result != null) {
				JSONObject json = new JSONObject(result);
				JSONArray data = JsonUtils.optJSONArray("data", json);
				// Both a "200" code and a data array are required. Otherwise the list stays empty
				// and no ads appear.
				if ("200".equals(JsonUtils.getString("code", json)) && data != null) {
					for (int i = 0; i < data.length(); i++) {
						ScoreAdInfo info = ScoreAdInfo.fromJson(data.optJSONObject(i));
						// Entries that fromJson rejects are skipped, so the ads keep the order of
						// the readable entries only.
						if (info != null) {
							loaded.add(info);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even after an exception, so the activity always leaves its loading state. showAds
		// touches views and must run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.showAds(loaded);
			}
		});
	}
}
