/*
 * Worker for VideoTypeActivity that fetches one page, stores the raw reply with NetUtils.saveCache
 * under cacheKey, and puts the parsed list into pageList at index page. loadedPageCount is raised
 * only for pages that were not already present from the cache, and MainHandler uses that count to
 * tell a first-page failure from a later one.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of a video type, or of a collection in heji mode (MLIST_URL act=video|heji),
 * off the UI thread, caches the reply under cacheKey and reports to the activity's handler: 5 for
 * page 0, 4 for later pages, 7 for no data, 1 for failure. When the page was already filled from
 * the cache the reply replaces it and a failure reports nothing.
 */
class PageLoadThread2 extends Thread {
	final VideoTypeActivity activity;
	final int page;
	final String cacheKey;
	final boolean hasCache;

	PageLoadThread2(VideoTypeActivity activity, int page, String cacheKey, boolean hasCache) {
		this.activity = activity;
		this.page = page;
		this.cacheKey = cacheKey;
		this.hasCache = hasCache;
	}

	@Override
	public void run() {
		boolean noData = false;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("act", activity.hejiMode ? "heji" : "video");
			params.put("t", NetUtils.getTimestamp() + "");
			// Unlike PageLoadThread, this sends the page index as it is, so page 0 goes out as
			// p=0.
			params.put("p", page + "");
			params.put("spid", AppConfig.partnerId);
			params.put("tid", activity.typeId);
			// The signature is sent under c and is computed from the same params map as the query.
			String url = AppConfig.MLIST_URL + NetUtils.buildQuery(params, null) + "&c="
					+ NetUtils.buildSign(params, "YOUR_SIGN_SECRET", "#");
			Logger.debug(VideoTypeActivity.logTag, "url=" + url);
			String result = NetUtils.readResponse(NetUtils.httpGet(url));
			if (result != null) {
				List<NetVideoInfo> list = activity.parseVideoList(result);
				if (list != null && list.size() > 0) {
					// Only a non-empty reply is cached, so an empty or failed load never
					// overwrites a good cached page.
					NetUtils.saveCache(activity, result, cacheKey);
					if (hasCache) {
						activity.pageList.remove(page);
					} else {
						activity.loadedPageCount++;
					}
					activity.pageList.add(page, list);
					if (page == 0) {
						activity.handler.sendEmptyMessage(5);
					} else {
						Message m = new Message();
						m.what = 4;
						m.arg1 = hasCache ? 0 : 1;
						activity.handler.sendMessage(m);
					}
					return;
				}
				// A null list means the reply could not be parsed and reports 1; an empty list
				// reports 7.
				noData = list != null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!hasCache) {
			activity.handler.sendEmptyMessage(noData ? 7 : 1);
		}
	}
}
