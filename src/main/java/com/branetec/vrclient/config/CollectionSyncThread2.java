/*
 * Runs on its own thread. It posts the video deletions, then the series deletions, each signed and
 * carrying the user's token, and only then drops the matching local records. A failure stops
 * before the later steps, so local data stays while the server still holds it. Every callback
 * method is called from this worker thread, not the main thread.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.VideoItem;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deletes checked favourites on the server: the videos with act=del and the followed series with
 * act=zdel, both posted to collectUrl. When every request that had something to send succeeded,
 * the local records are removed and the callback gets onSuccess; otherwise onFailure with the
 * server's message (null when there was no reply).
 */
class CollectionSyncThread2 extends Thread {
	/**
	 * Gets onStart, then exactly one of onSuccess or onFailure.
	 */
	final CollectionSync.SyncCallback callback;
	/**
	 * JSON body for the video deletion; an empty or null body skips that request.
	 */
	final String videoJson;
	final Context context;
	final List<ItemHelper> videos;
	/**
	 * JSON body for the series deletion; an empty or null body skips that request.
	 */
	final String sidJson;
	final List<VideoItem> series;

	CollectionSyncThread2(CollectionSync.SyncCallback callback, String videoJson, Context context,
			List<ItemHelper> videos, String sidJson, List<VideoItem> series) {
		this.callback = callback;
		this.videoJson = videoJson;
		this.context = context;
		this.videos = videos;
		this.sidJson = sidJson;
		this.series = series;
	}

	@Override
	public void run() {
		callback.onStart();
		// One-element array used as an out parameter, so post can return both its result and the
		// server's message.
		String[] error = new String[1];
		// When both bodies are empty, no request is sent, and the local records are still removed,
		// followed by onSuccess.
		if (!TextUtils.isEmpty(videoJson) && !post("del", videoJson, error)) {
			callback.onFailure(error[0]);
			return;
		}
		// Reached only after the video request succeeded or was skipped; local records are removed
		// only after both steps.
		if (!TextUtils.isEmpty(sidJson) && !post("zdel", sidJson, error)) {
			callback.onFailure(error[0]);
			return;
		}
		CollectionSync.removeLocalVideos(context, videos);
		CollectionSync.removeLocalGames(context, series);
		callback.onSuccess();
	}

	/** Posts body with act; true on code "200", else the server's msg goes to error[0]. */
	private boolean post(String act, String body, String[] error) {
		// Cleared on each call, so a failed second request never reports the first request's
		// message.
		error[0] = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Without a logged-in user, the request goes out without a token.
			if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
				params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			}
			params.put("act", act);
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			// The timestamp is one of the signed values, so each request gets a different
			// signature.
			params.put("_ts", System.currentTimeMillis() + "");
			// The query is built unencoded (charset null) in HashMap order. _sign covers the
			// values sorted by key, each followed by "#", then signKey; _sign is not itself among
			// the signed values.
			String url = com.branetec.vrclient.radar.profile.AppConfig.collectUrl + NetUtils.buildQuery(params, null)
					+ "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			// A failed connection or a non-200 reply gives a null stream, which readResponse turns
			// into null, leaving error[0] null.
			String reply = NetUtils.readResponse(NetUtils.httpPost(url, body));
			Logger.debug(CollectionSync.TAG, act + " reply: " + reply);
			if (reply != null) {
				JSONObject js = new JSONObject(reply);
				// code is compared as text, so success needs "200" under code.
				if ("200".equals(NetUtils.getString("code", js))) {
					return true;
				}
				error[0] = NetUtils.getString("msg", js);
			}
		} catch (Exception e) {
			// A malformed reply or any other exception counts as failure, with whatever message
			// was already set.
			e.printStackTrace();
		}
		return false;
	}
}
