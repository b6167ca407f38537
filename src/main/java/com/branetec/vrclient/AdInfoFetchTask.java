/*
 * Runs on a background thread in two steps: first the menu config, then the splash ad. Message 5
 * is sent in every case, so the splash screen hears back exactly once whether or not an ad was
 * found. Parse and network errors are caught separately per step, so a failed menu load does not
 * stop the ad request.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.model.AdInfo2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the menu config into AppConfig.cachedItems and the splash ad into activity.adInfo,
 * then sends 5. "data" is the ad object, or "[]" when none is on air; that, a failed request or a
 * code other than "200" leave adInfo null.
 */
class AdInfoFetchTask implements Runnable {
	final WelcomeAdActivity activity;

	AdInfoFetchTask(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs first, so AppConfig.cachedItems is already updated when message 5 arrives.
		loadMenus();
		// Stays null unless every check below passes, which is how "no ad" reaches the activity.
		AdInfo info = null;
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("spid", AppConfig.partnerId);
			params.put("t", String.valueOf(NetUtils.getTimestamp()));
			// The signature in "c" covers the same three parameters as the query.
			String url = AppConfig.SPLASH_AD_URL + NetUtils.buildQuery(params, null) + "&c="
					+ NetUtils.buildSign(params, "YOUR_SIGN_KEY", "#");
			Logger.debug(WelcomeAdActivity.TAG, "splash ad url=" + url);
			String result = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(WelcomeAdActivity.TAG, "splash ad data=" + result);
			if (result != null) {
				JSONObject json = new JSONObject(result);
				if ("200".equals(json.optString("code"))) {
					// optJSONObject gives null when "data" is an array such as "[]", so no AdInfo
					// is built then.
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						info = new AdInfo();
						info.id = data.optString("id");
						info.name = data.optString("name");
						info.imageUrl = data.optString("img");
						// A missing "stype" is stored as -1. The other fields fall back to empty
						// strings.
						info.adType = data.optInt("stype", -1);
						info.linkUrl = data.optString("url");
						info.category = data.optString("cate");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set before the message is sent, so the handler reads the result of this run.
		activity.adInfo = info;
		// With no handler the result is stored but nobody is told.
		if (activity.mHandler != null) {
			activity.mHandler.sendEmptyMessage(5);
		}
	}

	/** The tabs m1..m5 as the partner's menu config gives them, for MainActivity to swap; kept as they were on failure. */
	private static void loadMenus() {
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("spid", AppConfig.partnerId);
			String result = NetUtils.readResponse(NetUtils.httpGet(AppConfig.MENU_CONF_URL + NetUtils.buildQuery(params, null)));
			JSONObject json = result == null ? null : new JSONObject(result);
			// Only a "200" reply replaces the cache; a null reply or any other code leaves the old
			// items.
			if (json != null && "200".equals(json.optString("code"))) {
				JSONArray data = json.optJSONArray("data");
				List<AdInfo2> items = new ArrayList<AdInfo2>();
				// A "200" reply without a "data" array still replaces the cache with an empty
				// list.
				for (int i = 0; data != null && i < data.length(); i++) {
					// getJSONObject throws on an entry that is not an object. The catch then skips
					// the assignment, so the whole update is dropped and the old cache stays.
					JSONObject m = data.getJSONObject(i);
					AdInfo2 item = new AdInfo2();
					item.id = m.optString("id");
					item.name = m.optString("name");
					item.desc = m.optString("desc");
					item.icon = m.optString("icon");
					item.url = m.optString("url");
					item.type = m.optString("type");
					items.add(item);
				}
				AppConfig.cachedItems = items;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
