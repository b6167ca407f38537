/*
 * Runs one deletion off the main thread. It reads the paths from the activity, builds a signed
 * address that carries the token and posts the paths as the body. The reply is turned into exactly
 * one handler message, which MyShareHandler handles.
 */
package com.branetec.vrclient.radar;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server to stop sharing the selected files: posts their paths (a JSON array, as
 * buildPathJson gives) to delShareUrl, signed like the other radar calls. Sends MSG_DELETE_OK to
 * the screen's handler when the reply code is "200", MSG_DELETE_FAIL otherwise.
 */
class MyShareDeleteThread extends Thread {

	static final int MSG_DELETE_OK = 1;
	static final int MSG_DELETE_FAIL = 2;

	final FileMyShareActivity activity;

	MyShareDeleteThread(FileMyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Starts as false, so an empty path list, no signed-in user, a null or non-200 reply and
		// any exception all end as MSG_DELETE_FAIL.
		boolean ok = false;
		try {
			String paths = activity.buildPathJson();
			if (!TextUtils.isEmpty(paths) && com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
				// LinkedHashMap keeps the parameters in the order they are put: token, spid, plat,
				// then _ts.
				Map<String, String> params = new LinkedHashMap<String, String>();
				params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
				params.put("spid", AppConfig.partnerId);
				params.put("plat", AppConfig.platform);
				params.put("_ts", String.valueOf(System.currentTimeMillis()));
				String url = com.branetec.vrclient.radar.profile.AppConfig.delShareUrl + NetUtils.buildQuery(params, null)
						+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
				// the address carries the token, so only the endpoint is logged
				Logger.debug(FileMyShareActivity.TAG, "delShare url: " + com.branetec.vrclient.radar.profile.AppConfig.delShareUrl);
				// The JSON path list goes in the POST body, not in the query, so only the token
				// and signing fields are in the address.
				String reply = NetUtils.readResponse(NetUtils.httpPost(url, paths));
				Logger.debug(FileMyShareActivity.TAG, "delShare reply: " + reply);
				ok = !TextUtils.isEmpty(reply) && "200".equals(NetUtils.getString("code", new JSONObject(reply)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.sendEmptyMessage(ok ? MSG_DELETE_OK : MSG_DELETE_FAIL);
	}
}
