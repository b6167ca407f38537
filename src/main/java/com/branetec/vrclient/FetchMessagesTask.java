/*
 * Runs on a background thread and ends with exactly one message to the activity's handler. A "200"
 * reply gives the list, or MSG_EMPTY when it holds no usable entries. Any other code, an empty
 * reply or an exception falls through to MSG_FAILED.
 */
package com.branetec.vrclient;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.noticemanager.NoticeInfo;
import com.branetec.vrclient.noticemanager.PublicMessageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the system notices from the notice server (the request AskNoticeManager makes for new
 * ones, here from msgid 0 so every notice comes back) and posts MSG_LOAD_DONE with the list,
 * MSG_EMPTY or MSG_FAILED. Personal messages have no server here, so they always end in
 * MSG_EMPTY.
 */
class FetchMessagesTask implements Runnable {
	final MyMessageActivity activity;

	FetchMessagesTask(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Only the system-notice view makes a request.
		if (!activity.isSystemNotice) {
			activity.handler.sendEmptyMessage(MyMessageActivity.MSG_EMPTY);
			return;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("_ts", "" + NetUtils.getTimestamp());
			// A msgid of 0 asks for every notice, not just newer ones.
			params.put("msgid", "0");
			// _sign covers both _ts and msgid, because it is built from the same map as the query.
			String url = AppConfig.SYSTEM_NEW_MSG_URL + NetUtils.buildQuery(params, null) + "&_sign="
					+ NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			String reStr = NetUtils.readResponse(NetUtils.httpGet(url));
			Logger.debug(MyMessageActivity.TAG, "public msg list data=" + reStr);
			if (!TextUtils.isEmpty(reStr)) {
				JSONObject json = new JSONObject(reStr);
				if ("200".equals(JsonUtils.getString("code", json))) {
					List<NoticeInfo> list = new ArrayList<NoticeInfo>();
					JSONArray array = JsonUtils.optJSONArray("ret", json);
					// A missing "ret" array gives an empty list and so MSG_EMPTY.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject data = array.optJSONObject(i);
						// Entries that are not objects are skipped, not treated as errors.
						if (data == null) {
							continue;
						}
						NoticeInfo info = new NoticeInfo();
						info.msgId = JsonUtils.getInt("id", data);
						info.title = JsonUtils.getString("title", data);
						info.content = JsonUtils.getString("content", data);
						// A missing start or end time is stored as -1.
						info.startTime = JsonUtils.optInt("stime", data, -1);
						info.endTime = JsonUtils.optInt("etime", data, -1);
						// The read state comes from the local cache, keyed by the id as text.
						info.saw = PublicMessageCache.hasSawPublicMessageId(activity.getApplicationContext(), String.valueOf(info.msgId));
						list.add(info);
					}
					if (list.isEmpty()) {
						activity.handler.sendEmptyMessage(MyMessageActivity.MSG_EMPTY);
					} else {
						activity.handler.obtainMessage(MyMessageActivity.MSG_LOAD_DONE, list).sendToTarget();
					}
					// The return keeps a "200" reply from also sending MSG_FAILED.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached by an empty reply, any code other than "200", or any exception.
		activity.handler.sendEmptyMessage(MyMessageActivity.MSG_FAILED);
	}
}
