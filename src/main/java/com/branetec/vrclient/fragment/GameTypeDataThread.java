/*
 * Fetches one page of a game category in the background for GameTypeCommonFragment. It builds a
 * signed query from the platform, a timestamp, the page number, the owner's categoryName and the
 * partner id, then reads the response and caches the raw JSON under key. It parses the JSON and
 * stores the page in the owner's pageList. It then posts to the owner's handler: 5 for a first
 * page, 4 otherwise. A failed or empty non-refresh load posts 1; a failed refresh posts nothing.
 */
package com.branetec.vrclient.fragment;

import com.branetec.vrclient.model.PackGroup;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GameTypeDataThread extends Thread {
	final GameTypeCommonFragment owner;
	final int page;
	final String key;
	final boolean refresh;

	GameTypeDataThread(GameTypeCommonFragment owner, int page, String key, boolean refresh) {
		this.owner = owner;
		this.page = page;
		this.key = key;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		try {
			// The timestamp is one of the params, so it is covered by the "c" signature as well as
			// sent in the query.
			long serverTime = NetUtils.getTimestamp();
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("act", "game");
			params.put("t", serverTime + "");
			params.put("p", page + "");
			params.put("tid", owner.categoryName);
			params.put("spid", AppConfig.partnerId);
			StringBuilder builder = new StringBuilder();
			builder.append(AppConfig.MLIST_URL);
			builder.append(NetUtils.buildQuery(params, null));
			// The query and the signature are both derived from the same params map, so any new
			// parameter must be put before these two lines.
			builder.append("&c=").append(NetUtils.buildSign(params, "YOUR_SIGN_SECRET", "#"));
			String url = builder.toString();
			Logger.debug(GameTypeCommonFragment.TAG, "getDataFromNet() url=" + url);
			try {
				String json = NetUtils.readResponse(NetUtils.httpGet(url));
				Logger.debug(GameTypeCommonFragment.TAG, "数据:" + json);
				if (json != null) {
					// The cache is written before parsing, so JSON that parses to an empty list is
					// still cached.
					NetUtils.saveCache(owner.activity, json, key);
					List list = owner.parseGameList(json);
					if (list != null && list.size() > 0) {
						// A refresh swaps the PackGroup at index page: it removes and then adds at
						// the same index, so the list length and loadedPages stay unchanged.
						if (refresh) {
							owner.pageList.remove(page);
							PackGroup group = new PackGroup(page, list);
							owner.pageList.add(page, group);
							owner.handler.sendEmptyMessage(4);
						} else {
							PackGroup group = new PackGroup(page, list);
							// add(page, ...) needs page to be no larger than the current size,
							// which holds when pages are requested in order starting at 0.
							owner.pageList.add(page, group);
							if (page == 0) {
								owner.handler.sendEmptyMessage(5);
							} else {
								owner.handler.sendEmptyMessage(4);
							}
							// loadedPages counts pages appended, and GameTypeRefreshListener uses
							// it as the next page index. For example, after pages 0 and 1 it is 2.
							owner.loadedPages++;
						}
						// Returning here skips the failure message below, so reaching it means an
						// exception, null JSON or an empty parsed list.
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!refresh) {
			owner.handler.sendEmptyMessage(1);
		}
	}
}
