package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.AdInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the splash ad into activity.adInfo, then sends 5. "data" is the ad object, or "[]"
 * when none is on air; that, a failed request or a code other than "200" leave adInfo null.
 */
class AdInfoFetchTask implements Runnable {
	final WelcomeAdActivity activity;

	AdInfoFetchTask(WelcomeAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AdInfo info = null;
		try {
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("spid", AppConfig.partnerId);
			params.put("t", String.valueOf(NetUtils.getTimestamp()));
			String url = AppConfig.SPLASH_AD_URL + NetUtils.buildQuery(params, null) + "&c="
					+ NetUtils.buildSign(params, "YOUR_SIGN_KEY", "#");
			Logger.debug(WelcomeAdActivity.TAG, "splash ad url=" + url);
			String result = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(WelcomeAdActivity.TAG, "splash ad data=" + result);
			if (result != null) {
				JSONObject json = new JSONObject(result);
				if ("200".equals(json.optString("code"))) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						info = new AdInfo();
						info.id = data.optString("id");
						info.name = data.optString("name");
						info.imageUrl = data.optString("img");
						info.adType = data.optInt("stype", -1);
						info.linkUrl = data.optString("url");
						info.category = data.optString("cate");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.adInfo = info;
		if (activity.mHandler != null) {
			activity.mHandler.sendEmptyMessage(5);
		}
	}
}
