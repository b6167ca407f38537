/*
 * Stores play-history records in the video_play_history preferences file, one JSON string per key.
 * saveHistory turns a Playable plus play time and mode into JSON through toJson and stores it
 * under a key chosen from the item; loadAll and loadHistory parse stored strings back into
 * MediaItem objects through parseHistory, putting the preference key in name so a loaded item can
 * be passed to removeHistory or hasHistory.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.branetec.vrclient.model.MediaItem;
import com.branetec.vrclient.model.Playable;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHistoryStore {
	private static final String prefsName = "video_play_history";
	private static final String idKey = "id";
	private static final String historyKey = "history";
	private static final String idPrefixKey = "id_";
	
	private static final String titleKey = "history_title"; // 名字
	private static final String videoIdKey = "video_id"; // 视频ID
	private static final String hImageUrlKey = "h_image_url";
	private static final String vImageUrlKey = "v_image_url";
	private static final String downloadUrlKey = "download_url";
	private static final String byteSizeKey = "byte_size";
	private static final String onlineKey = "online";
	
	private static final String playTimeKey = "play_time"; // 播放时长
	private static final String beFpKey = "be_fp";
	private static final String beQjKey = "be_qj";
	
	private static final String modeKey = "mode";
	private static final String totalLevelKey = "total_level"; //  视频总集数
	private static final String curLevelKey = "cur_level"; //  当前集
	private static final String isTvPlayKey = "is_tv_play"; // 是否是电视剧
	private static final String addTimeKey = "add_time"; // 加入历史表的时间
	private static final String ptKey = "pt";

	private static final String logTag = "com.branetec.vrclient.config.cf";

	/**
	 * The first eleven values use throwing getters, so a record lacking any of them, or holding a
	 * wrong type, yields null; the last five use JsonUtils defaults, so records without them still
	 * parse.
	 */
	public static MediaItem parseHistory(JSONObject jsonObj, String path) {
		if (jsonObj != null) {
			try {
				MediaItem info = new MediaItem();
				info.enabled = jsonObj.getBoolean(onlineKey); // 是否在线
				info.baseTitle = jsonObj.getString(titleKey);
				info.subtitle = jsonObj.getString(videoIdKey); // 视频ID
				info.tag = jsonObj.getString(hImageUrlKey);
				info.group = jsonObj.getString(vImageUrlKey);
				info.label = jsonObj.getString(downloadUrlKey);
				info.playId = jsonObj.getString(byteSizeKey);
				info.progress = jsonObj.getInt(playTimeKey); // 播放进度
				info.flags = jsonObj.getInt(modeKey);
				info.key = jsonObj.getString(beFpKey);
				info.code = jsonObj.getString(beQjKey);
				info.total = JsonUtils.optInt(totalLevelKey, jsonObj, 0);
				info.episode = JsonUtils.optInt(curLevelKey, jsonObj, 0);
				info.category = JsonUtils.optString(isTvPlayKey, jsonObj, "0");
				info.timestamp = JsonUtils.optLong(addTimeKey, jsonObj, 0);
				info.rank = JsonUtils.optInt(ptKey, jsonObj, 0);
				info.checked = false;
				// name carries the preference key the record was stored under.
				info.name = path;
				return info;
			} catch (Exception e) {
				Logger.debug(logTag, "praseToJsonString exception");
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * JSON key names do not match their contents; each value is read back by parseHistory into a
	 * differently named field, for example getCoverUrl(false) under video_id into subtitle,
	 * getStreamUrl under h_image_url into tag, and getWidth and getHeight under total_level and
	 * cur_level into total and episode.
	 */
	private static String toJson(Playable info, int playTime, int mode) {
		if (info != null) {
			try {
				JSONObject jsonObj = new JSONObject();
				// JSONObject.put drops a key whose value is null, and parseHistory then rejects
				// the whole record, so the string getters here must not return null for a record
				// to load again.
				jsonObj.put(titleKey, info.getTitle(false));
				jsonObj.put(videoIdKey, info.getCoverUrl(false));
				jsonObj.put(hImageUrlKey, info.getStreamUrl());
				jsonObj.put(vImageUrlKey, info.getPlayId());
				jsonObj.put(downloadUrlKey, info.getSubtitle(false));
				jsonObj.put(byteSizeKey, info.getId());
				jsonObj.put(onlineKey, info.isEnabled());
				jsonObj.put(playTimeKey, playTime);
				jsonObj.put(modeKey, mode);
				jsonObj.put(beFpKey, info.getKey());
				jsonObj.put(beQjKey, info.getCode());
				jsonObj.put(totalLevelKey, info.getWidth());
				jsonObj.put(curLevelKey, info.getHeight());
				jsonObj.put(isTvPlayKey, info.getCategory());
				long time = System.currentTimeMillis();
				// Every save refreshes this to the current time in milliseconds; parseHistory
				// reads it into timestamp.
				jsonObj.put(addTimeKey, time);
				jsonObj.put(ptKey, info.getRank());
				return jsonObj.toString();
			} catch (Exception e) {
				Logger.debug(logTag, "praseToJsonString exception");
				e.printStackTrace();
			}
		}
		return null;
	}

	public static List<MediaItem> loadAll(Context context) {
		try {
			Logger.debug(logTag, "getAllHistory");
			Map<String, ?> map = PreferenceUtil.getAllPreferences(context, prefsName);
			List<MediaItem> list = new ArrayList<MediaItem>();
			// Entries come in the map's own order, which nothing here sorts. Empty values are
			// skipped and rejected records dropped, but a non-string value or malformed JSON
			// throws to the outer catch and the whole call returns null.
			Iterator<?> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) it.next();
				String array = (String) entry.getValue();
				if (!TextUtils.isEmpty(array)) {
					JSONObject jsonObj = new JSONObject(array);
					MediaItem info = parseHistory(jsonObj, (String) entry.getKey());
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

	public static boolean saveHistory(Context context, Playable info, int playTime, int mode) {
		try {
			Logger.debug(logTag, "saveVideoHistory");
			if (info != null) {
				Logger.debug(logTag, "saveVideoHistory 1111");
				String array = toJson(info, playTime, mode);
				if (TextUtils.isEmpty(array)) {
					Logger.debug(logTag, "saveVideoHistory: content is null");
					return false;
				}
				// Enabled items are keyed by getCoverUrl(true), others by getSubtitle(false);
				// saving the same item again overwrites its record, while an item whose enabled
				// state changes is stored under a second key.
				PreferenceUtil.putValue(context, prefsName, info.isEnabled() ? info.getCoverUrl(true) : info.getSubtitle(false), array);
			} else {
				Logger.debug(logTag, "saveVideoHistory is null");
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

	public static MediaItem loadHistory(Context context, String key) {
		try {
			MediaItem info = null;
			if (TextUtils.isEmpty(key))
				return info;
			// A missing key returns the empty default and so null; only JSONException is caught,
			// so other exceptions reach the caller.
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

	public static void clearHistory(Context context) {
		PreferenceUtil.clearPreferences(context, prefsName);
	}

	public static boolean hasHistory(Context context, String key) {
		// Empty or null keys report false without touching the preferences file.
		if (TextUtils.isEmpty(key))
			return false;
		return PreferenceUtil.containsInPreferences(context, prefsName, key);
	}

}
