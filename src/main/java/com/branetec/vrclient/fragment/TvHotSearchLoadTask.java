/*
 * Background job that fetches one hot-search ranking list and hands the result to the fragment. It
 * sends a signed GET, parses the nested array into NetVideoInfo entries and replaces the
 * fragment's shared items list on this worker thread. It then signals the fragment's handler: 2
 * when entries were found, 7 when the list was empty, and 1 on every other outcome.
 */
package com.branetec.vrclient.fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;

class TvHotSearchLoadTask implements Runnable {
	final TvHotSearchRankingListFragment fragment;

	TvHotSearchLoadTask(TvHotSearchRankingListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			// Without a network nothing is requested, and control falls through to the failure
			// message at the end.
			if (NetUtils.isNetworkAvailable(fragment.activity)) {
				long t = NetUtils.getTimestamp();
				Map<String, String> map = new HashMap<String, String>();
				map.put("plat", AppConfig.platform);
				map.put("t", t + "");
				map.put("spid", AppConfig.partnerId);
				map.put("id", fragment.rankingId);
				// The same map feeds both the query string and the signature, so both cover the
				// same fields, and the signature is appended as the c parameter.
				String params = NetUtils.buildQuery(map, null);
				String sign = NetUtils.buildSign(map,
						"YOUR_SIGN_KEY", "#");
				String url = AppConfig.SOURCE_HOT_URL + params + "&c=" + sign;
				Logger.debug(TvHotSearchRankingListFragment.TAG, "get tv hot search url=" + url);
				String data = NetUtils.readResponse(NetUtils.httpGet(url));
				Logger.debug(TvHotSearchRankingListFragment.TAG, "tv hot search data=" + data);
				if (data != null) {
					JSONObject json = new JSONObject(data);
					// The code is compared as a string, and getString throws when the key is
					// missing; that exception is caught below and ends in message 1.
					if ("200".equals(json.getString("code"))) {
						// The entries sit under data.data. A missing level gives a null array,
						// which leads to an empty list and message 7.
						JSONArray array = JsonUtils.optJSONArray("data",
								JsonUtils.optJSONObject("data", json));
						List<NetVideoInfo> items = new ArrayList<NetVideoInfo>();
						if (array != null) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject videoJson = array.optJSONObject(i);
								NetVideoInfo entry = new NetVideoInfo();
								entry.id = JsonUtils.getString("id",
										videoJson);
								entry.name = JsonUtils.getString("name",
										videoJson);
								entry.coverVertical = JsonUtils.getString("img",
										videoJson);
								// all_level is stored in maxLevel and total_level in minLevel, as
								// named.
								entry.maxLevel = JsonUtils.getInt("all_level",
										videoJson);
								entry.minLevel = JsonUtils.getInt("total_level",
										videoJson);
								entry.desc = JsonUtils.getString("des",
										videoJson);
								items.add(entry);
							}
						}

						// The shared list is replaced only when at least one entry parsed, so an
						// empty response keeps the previous ranking in place.
						if (items.size() > 0) {
							fragment.items.clear();
							fragment.items.addAll(items);
							fragment.handler.sendEmptyMessage(2);
						} else {
							// no ranking data
							fragment.handler.sendEmptyMessage(7);
						}
						// Returning here skips the failure message, which only the other paths
						// reach.
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.handler.sendEmptyMessage(1);
	}
}
