/*
 * Builds one signed GET request for a page. If the fragment still shows the same conditions, it
 * parses the reply with fragment.parseVideoPage and stores the videos in fragment.pageLists. The
 * thread writes pageLists and loadedPages itself and only then posts a message, so the handler
 * finds the new data when it runs on the UI thread. A reply with videos is also saved under
 * cacheKey for the next cached display.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.NetVideoInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches one page of a video category (MLIST_URL act=video with the page's filter and sort) off
 * the UI thread and reports to fragment.handler: 5 for the first page, 4 for later pages, 7 for no
 * data, 1 for failure.
 */
class VideoPageLoadThread extends Thread {
	final SanDCommonFragment fragment;
	final int page;
	/**
	 * The URL-encoded filter JSON and the sort keys sent with the request.
	 */
	final String filter;
	final String sort;
	/**
	 * The fragment's filter key when the request was made; a reply for other conditions is
	 * dropped.
	 */
	final String filterKey;
	final String cacheKey;
	/**
	 * True when the page was already filled from the cache: the reply replaces it, and a failure
	 * reports nothing.
	 */
	final boolean refresh;

	VideoPageLoadThread(SanDCommonFragment fragment, int page, String filter, String sort,
			String filterKey, String cacheKey, boolean refresh) {
		this.fragment = fragment;
		this.page = page;
		this.filter = filter;
		this.sort = sort;
		this.filterKey = filterKey;
		this.cacheKey = cacheKey;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		// Set only for a 200 reply whose page held no videos, to tell an empty category (7) from a
		// failure (1).
		boolean noData = false;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("act", "video");
			params.put("t", NetUtils.getTimestamp() + "");
			params.put("p", page + "");
			params.put("spid", AppConfig.partnerId);
			params.put("tid", fragment.tid);
			params.put("filter", filter);
			params.put("sort", sort);
			// The signature is built from the same map as the query.
			String url = AppConfig.MLIST_URL + NetUtils.buildQuery(params, null) + "&c="
					+ NetUtils.buildSign(params, "YOUR_SIGN_SECRET", "#");
			Logger.debug(SanDCommonFragment.TAG, "getVideoListData url=" + url);
			String result = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(SanDCommonFragment.TAG, "data:" + result);
			// Checked after the slow network call, so a reply that arrives after the conditions
			// changed never enters the new list.
			if (!fragment.isCurrentFilter(filterKey)) {
				Logger.debug(SanDCommonFragment.TAG, "filter changed, reply dropped");
				return;
			}
			if (result != null) {
				JSONObject json = new JSONObject(result);
				// Any other code, a missing code, or text that is not JSON ends at the failure
				// report below.
				if ("200".equals(json.getString("code"))) {
					List<NetVideoInfo> videos = fragment.parseVideoPage(json, page);
					if (videos != null && videos.size() > 0) {
						// Only replies with videos are cached, so an empty or failed reply never
						// overwrites a good cached page.
						NetUtils.saveCache(fragment.activity, result, cacheKey);
						if (refresh) {
							// Removing and then adding at the same index replaces this page's
							// entry, so loadedPages stays as it is.
							fragment.pageLists.remove(page);
							fragment.pageLists.add(page, videos);
							if (page == 0) {
								fragment.handler.sendEmptyMessage(5);
							} else {
								Message m = new Message();
								m.what = 4;
								m.arg1 = 0;
								fragment.handler.sendMessage(m);
							}
						} else {
							// Adding at index page needs pages 0 to page-1 already present;
							// otherwise add throws and the catch reports a failure.
							fragment.pageLists.add(page, videos);
							fragment.loadedPages++;
							if (page == 0) {
								fragment.handler.sendEmptyMessage(5);
							} else {
								Message m = new Message();
								m.what = 4;
								m.arg1 = 1;
								fragment.handler.sendMessage(m);
							}
						}
						return;
					}
					// videos is null when parsing failed and empty when the page had none; only
					// the second counts as no data.
					noData = videos != null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty reply on a refresh also sends nothing, so the cached page stays on screen.
		if (!refresh) {
			fragment.handler.sendEmptyMessage(noData ? 7 : 1);
		}
	}
}
