/*
 * Runs on the worker thread started by SanDFragment.loadTypes. When a network is available it asks
 * the server first, and stores the raw reply in the cache only if it parsed to at least one type;
 * otherwise it parses the cached reply. Whichever list is used replaces typeList before message 1
 * is sent, so the handler finds it filled.
 */
package com.branetec.vrclient.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the video type list (TLIST_URL act=video) into fragment.typeList, falling back to the
 * cached reply when offline or when the request gives nothing; reports 1 or 2 to the handler.
 */
class SanDTypeLoader implements Runnable {
	final SanDFragment fragment;

	SanDTypeLoader(SanDFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			// The key includes the language, so each language's list is cached separately: for
			// "en" the key is videoType_all_en.
			String cacheKey = "videoType_all_" + fragment.language;
			String json = null;
			if (NetUtils.isNetworkAvailable(fragment.activity)) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("plat", AppConfig.platform);
				params.put("act", "video");
				params.put("t", NetUtils.getTimestamp() + "");
				params.put("spid", AppConfig.partnerId);
				params.put("lang", fragment.language);
				// The c parameter is built by NetUtils.buildSign over the same parameter map,
				// timestamp t included, so every request carries a new value.
				String url = AppConfig.TLIST_URL + NetUtils.buildQuery(params, null) + "&c=" + NetUtils.buildSign(params, "SIGN_KEY_PLACEHOLDER", "#");
				Logger.debug(SanDFragment.TAG, "video type url=" + url);
				json = NetUtils.readResponse(NetUtils.httpGet(url));
				List<SanDFragment.VideoType> list = SanDFragment.parseTypeList(json);
				// An empty list, an unreadable reply or a code other than "200" falls through to
				// the cache rather than replacing the list.
				if (list != null && list.size() > 0) {
					NetUtils.saveCache(fragment.activity, json, cacheKey);
					fragment.typeList.clear();
					fragment.typeList.addAll(list);
					fragment.handler.sendEmptyMessage(1);
					return;
				}
			}
			json = (String) NetUtils.readCache(fragment.activity, cacheKey);
			if (!TextUtils.isEmpty(json)) {
				List<SanDFragment.VideoType> list = SanDFragment.parseTypeList(json);
				if (list != null && list.size() > 0) {
					fragment.typeList.clear();
					fragment.typeList.addAll(list);
					fragment.handler.sendEmptyMessage(1);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on every path that did not return: offline with no usable cache, a failed
		// request with no usable cache, or an exception.
		fragment.handler.sendEmptyMessage(2);
	}
}
