/*
 * Fetches the prepared url on this worker thread and reads a JSON reply whose docs entries become
 * VideoItem id and name pairs. The outcome goes to the activity: the found list as message 2, or
 * showEmptyResult when nothing matched.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one video search for VideoSearchResultActivity and posts 2 with the found videos (docs:
 * mid, title), 1 when there are none, 3 when the request failed.
 */
class SearchRequestThread extends Thread {
	final VideoSearchResultActivity activity;
	final String url;

	SearchRequestThread(VideoSearchResultActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			String data = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(VideoSearchResultActivity.TAG, "search result=" + data);
			if (data != null) {
				JSONObject json = new JSONObject(data);
				// getString throws when code is missing. The exception is caught below and
				// reported as failure 3.
				if ("200".equals(json.getString("code"))) {
					List<VideoItem> videos = new ArrayList<VideoItem>();
					JSONArray docs = JsonUtils.optJSONArray("docs", json);
					// A missing docs array is read as zero results, not as an error.
					for (int i = 0; docs != null && i < docs.length(); i++) {
						// A non-object entry throws and fails the whole search with 3, rather than
						// being skipped.
						JSONObject doc = docs.getJSONObject(i);
						VideoItem item = new VideoItem();
						item.id = JsonUtils.getString("mid", doc);
						item.name = JsonUtils.getString("title", doc);
						videos.add(item);
					}
					if (videos.isEmpty()) {
						activity.showEmptyResult();
					} else {
						activity.handler.sendMessage(activity.handler.obtainMessage(2, videos));
					}
					// Returning here keeps failure 3 from also being sent after a valid reply.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(3);
	}
}
