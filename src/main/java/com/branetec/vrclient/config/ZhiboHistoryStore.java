/*
 * Stores live-stream play history in the vronline_play_history preferences file, one JSON string
 * per key. saveHistory serializes a LiveInfo with play progress and mode through toJson and stores
 * it under liveTitle; loadAll and loadHistory parse the strings back through parseHistory, and
 * removeHistory, hasHistory and clearHistory act on the same file.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.branetec.vrclient.model.LiveInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboHistoryStore {
	private static final String prefsName = "vronline_play_history";
	private static final String titleKey = "history_title"; // 名字
	private static final String videoIdKey = "video_id"; // 视频ID
	private static final String desKey = "des"; // 描述
	private static final String srcTypeKey = "srctype"; // 视频来源
	private static final String vUrlKey = "v_url"; // vr视频地址
	private static final String dUrlKey = "d_url";
	private static final String restImageUrlKey = "rest_image_url";
	private static final String zImageUrlKey = "z_image_url";
	private static final String pImageUrlKey = "p_image_url";
	private static final String pImageUrlAndKey = "p_image_url_and";
	private static final String statKey = "stat"; //  状态
	private static final String nickKey = "nick";
	private static final String personKey = "person";
	private static final String timeKey = "time";
	private static final String playTimeKey = "play_time"; // 播放时长
	private static final String beFpKey = "be_fp";
	private static final String beQjKey = "be_qj";
	private static final String modeKey = "mode";
	private static final String logTag = "com.branetec.vrclient.config.cd";

	/**
	 * All fifteen values use the throwing getString, so a record lacking any of them yields null.
	 * JSON key names differ from the fields they fill, for example video_id into liveTitle and
	 * srctype into coverUrl.
	 */
	public static LiveInfo parseHistory(JSONObject jsonObj, String path) {
		if (jsonObj != null) {
			try {
				LiveInfo info = new LiveInfo();
				info.shortTitle = jsonObj.getString(titleKey); // shortTile放名称
				info.liveTitle = jsonObj.getString(videoIdKey); // 视频ID
				info.tag = jsonObj.getString(desKey);  // 描述
				info.coverUrl = jsonObj.getString(srcTypeKey); // 视频来源
				info.streamUrl = jsonObj.getString(vUrlKey);  // 视频地址
				info.fallbackTitle = jsonObj.getString(dUrlKey);
				info.ownerName = jsonObj.getString(restImageUrlKey);
				info.ownerId = jsonObj.getString(zImageUrlKey);
				info.startTime = jsonObj.getString(pImageUrlKey);
				info.channelId = jsonObj.getString(pImageUrlAndKey);
				info.status = jsonObj.getString(statKey); // 状态
				info.viewerCount = jsonObj.getString(nickKey);
				info.category = jsonObj.getString(personKey);
				info.roomId = jsonObj.getString(beFpKey);
				info.flagText = jsonObj.getString(beQjKey);
				info.notified = false;
				return info;
			} catch (Exception e) {
				Logger.debug(logTag, "praseToJsonString exception");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * title and video_id come from getTitle(false) and getCoverUrl(false); the rest copy fields
	 * directly. JSONObject.put drops a key whose value is null, so any null field makes
	 * parseHistory reject the record later.
	 */
	private static String toJson(LiveInfo info, int playProgress, int mode) {
		if (info != null) {
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put(titleKey, info.getTitle(false));
				jsonObj.put(videoIdKey, info.getCoverUrl(false));
				jsonObj.put(desKey, info.tag);
				jsonObj.put(srcTypeKey, info.coverUrl);
				jsonObj.put(vUrlKey, info.streamUrl);
				jsonObj.put(dUrlKey, info.fallbackTitle);
				jsonObj.put(restImageUrlKey, info.ownerName);
				jsonObj.put(zImageUrlKey, info.ownerId);
				jsonObj.put(pImageUrlKey, info.startTime);
				jsonObj.put(pImageUrlAndKey, info.channelId);
				jsonObj.put(statKey, info.status);
				jsonObj.put(nickKey, info.viewerCount);
				jsonObj.put(personKey, info.category);
				jsonObj.put(timeKey, info.timeFlag);
				jsonObj.put(playTimeKey, playProgress);
				jsonObj.put(modeKey, mode);
				jsonObj.put(beFpKey, info.getKey());
				jsonObj.put(beQjKey, info.getCode());
				return jsonObj.toString();
			} catch (Exception e) {
				Logger.debug(logTag, "praseToJsonString exception");
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List<LiveInfo> loadAll(Context context) {
		try {
			Logger.debug(logTag, "getAllHistory");
			Map<String, ?> map = PreferenceUtil.getAllPreferences(context, prefsName);
			List<LiveInfo> list = new ArrayList<LiveInfo>();
			// Entries come in the map's own order, unsorted here; empty values are skipped and
			// rejected records dropped, but malformed JSON or a non-string value makes the whole
			// call return null.
			Iterator<?> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				String array = (String) entry.getValue();
				if (!TextUtils.isEmpty(array)) {
					JSONObject jsonObj = new JSONObject(array);
					LiveInfo info = parseHistory(jsonObj, (String) entry.getKey());
					if (info != null) {
						list.add(info);
					}
				}
			}
			Logger.debug(logTag, "getAllHistory list.size=" + list.size());
			// An empty file gives an empty list, not null.
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns true once the value is handed to PreferenceUtil; false for null info, null JSON or an
	 * exception.
	 */
	public static boolean saveHistory(Context context, LiveInfo info, int playProgress, int mode) {
		try {
			Logger.debug(logTag, "saveZhiboPlayHistory");
			if (info != null) {
				Logger.debug(logTag, "saveZhiboPlayHistory 1111");
				String array = toJson(info, playProgress, mode);
				if (TextUtils.isEmpty(array)) {
					Logger.debug(logTag, "saveZhiboPlayHistory: content is null");
					return false;
				}
				// Saving with the same liveTitle overwrites the earlier record. After loading,
				// liveTitle holds the saved getCoverUrl(false) value, so resaving a loaded item
				// keys it by that value.
				PreferenceUtil.putValue(context, prefsName, info.liveTitle, array);
			} else {
				Logger.debug(logTag, "saveZhiboPlayHistory is null");
				return false;
			}
			return true;
		} catch (Exception e) {
			Logger.debug(logTag, "saveVideoHistory exception");
			e.printStackTrace();
			return false;
		}
	}

	public static boolean removeHistory(Context context, String key) {
		return PreferenceUtil.removeFromPreferences(context, prefsName, key);
	}

	/**
	 * The key is the liveTitle used at save time.
	 */
	public static LiveInfo loadHistory(Context context, String key) {
		try {
			LiveInfo info = null;
			if (TextUtils.isEmpty(key))
				return info;
			// A missing key returns the empty default and so null; only JSONException is caught
			// here.
			Object param = PreferenceUtil.getValue(context, prefsName, key, "");
			if (!TextUtils.isEmpty((String) param)) {
				JSONObject jsonObj = new JSONObject((String) param);
				info = parseHistory(jsonObj, key);
			}
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Removes every live-history record at once; the video history file is separate.
	 */
	public static void clearHistory(Context context) {
		PreferenceUtil.clearPreferences(context, prefsName);
	}

	public static boolean hasHistory(Context context, String key) {
		// Empty or null keys report false without reading preferences.
		if (TextUtils.isEmpty(key))
			return false;
		return PreferenceUtil.containsInPreferences(context, prefsName, key);
	}

}
