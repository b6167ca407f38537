/*
 * Worker that fetches one page of the user's followed series, writes it into
 * MyZhuiJuActivity.pageList at index page, and tells the activity's handler what happened. It also
 * advances activity.page after a normal load, so the handler's empty check compares against the
 * value after the increment.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads one page of followed series for MyZhuiJuActivity off the UI thread (myCollectUrl
 * act=zdetail, pages counted from 1 on the server). It posts 5 for page 0, 4 for a later page, 7
 * when the page is empty and 1 on failure; a refresh replaces the page and posts nothing on
 * failure.
 */
class PageLoadThread extends Thread {
	final MyZhuiJuActivity activity;
	final int page;
	final boolean refresh;

	PageLoadThread(MyZhuiJuActivity activity, int page, boolean refresh) {
		this.activity = activity;
		this.page = page;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		boolean noMoreData = false;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("plat", AppConfig.platform);
			params.put("spid", AppConfig.partnerId);
			params.put("_ts", String.valueOf(System.currentTimeMillis()));
			// The server counts pages from 1, so page 0 is sent as p=1 and page 2 as p=3.
			params.put("p", (page + 1) + "");
			params.put("act", "zdetail");
			params.put("token", com.branetec.vrclient.radar.profile.AppConfig.getToken());
			String url = com.branetec.vrclient.radar.profile.AppConfig.myCollectUrl + NetUtils.buildQuery(params, null)
					+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			Logger.debug(activity.TAG, "zhuiju list url=" + url);
			String json = NetUtils.readResponse(NetUtils.httpGet(url));
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				if ("200".equals(jsonObject.getString("code"))) {
					List<VideoItem> videos = activity.parseVideoList(jsonObject, page);
					if (videos != null && videos.size() > 0) {
						// A refresh swaps out the existing slot, and a normal load of page 0
						// starts the list over. Other pages are inserted at index page, which
						// needs pageList to hold at least page entries; with fewer, add throws and
						// the catch leads to message 1.
						if (refresh) {
							activity.pageList.remove(page);
						} else if (page == 0) {
							activity.pageList.clear();
						}
						activity.pageList.add(page, videos);
						if (page == 0) {
							activity.handler.sendEmptyMessage(5);
						} else {
							Message msg = new Message();
							msg.what = 4;
							msg.arg1 = refresh ? 0 : 1;
							activity.handler.sendMessage(msg);
						}
						// Only a normal load moves the next-page counter on; a refresh reloads a
						// page that has already been counted.
						if (!refresh) {
							activity.page++;
						}
						return;
					}
					// This is reached only with code 200 and no items; any other code, or a null
					// reply, leaves noMoreData false and reports 1.
					noMoreData = true;
					if (!refresh) {
						// The empty page keeps its slot so page numbers stay list indexes.
						activity.pageList.add(page, new ArrayList<VideoItem>());
						activity.page++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A refresh stays silent on failure or on an empty result, so the old page stays on
		// screen.
		if (!refresh) {
			activity.handler.sendEmptyMessage(noMoreData ? 7 : 1);
		}
	}
}
