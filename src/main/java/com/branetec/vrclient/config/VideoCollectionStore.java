/*
 * Stores video entries as JSON strings in a preference group named by VIDEO_COLLECTION_KEY, with
 * an id-only set under VIDEO_BRIEF_COLLECTION_KEY. Saving takes a NetVideoInfo, but reading
 * returns ItemHelper objects built by parseVideoFromJson, so toJsonString and parseVideoFromJson
 * must stay in step on key names. saveVideoHistory returns the preference key it chose, and that
 * key later appears as each item's tag; it is the id that getHistory, containsHistory and
 * removeFromHistory expect. parseBriefList builds display items from a JSON array, and
 * replaceBriefCollection rewrites the id set.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.NetVideoInfo;

public class VideoCollectionStore {

	private static final String TAG = "com.branetec.vrclient.config.ag";

	private static final String VIDEO_COLLECTION_KEY = "video_collection";

	private static final String VIDEO_BRIEF_COLLECTION_KEY = "video_brief_collection";
	
	private static final String KEY_HISTORY_TITLE = "history_title";

	private static final String KEY_STITLE = "stitle";

	private static final String KEY_VIDEO_ID = "video_id";

	private static final String KEY_H_IMAGE_URL = "h_image_url";

	private static final String KEY_V_IMAGE_URL = "v_image_url";

	private static final String KEY_DOWNLOAD_URL = "download_url";

	private static final String KEY_BYTE_SIZE = "byte_size";

	private static final String KEY_ONLINE = "online";

	private static final String KEY_PLAY_TIME = "play_time";

	/**
	 * tag holds the preference key because the stored JSON holds no key of its own. hidden (the
	 * online flag) defaults to true when absent, and checked is always reset to false.
	 */
	public static ItemHelper parseVideoFromJson(JSONObject json, String historyId) {
		try {
			if (json != null) {
				ItemHelper ih = new ItemHelper();
				ih.hidden = JsonUtils.optBoolean(KEY_ONLINE, json, true);
				ih.title = JsonUtils.optString(KEY_HISTORY_TITLE, json, "");
				ih.remark = JsonUtils.optString(KEY_STITLE, json, "");
				// id comes from video_id even when the entry is stored under the subtitle key, so
				// use tag, not id, to address the stored entry.
				ih.id = JsonUtils.optString(KEY_VIDEO_ID, json, "");
				ih.cover = JsonUtils.optString(
						KEY_H_IMAGE_URL, json, "");
				ih.path = JsonUtils.optString(
						KEY_V_IMAGE_URL, json, "");
				ih.url = JsonUtils.optString(KEY_DOWNLOAD_URL, json, "");
				ih.format = JsonUtils.optString(KEY_BYTE_SIZE, json, "");
				
				ih.checked = false;
				ih.tag = historyId;
				return ih;
			}
		} catch (Exception e) {
			Logger.debug(TAG, "praseToJsonString exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * save video info to share preference.
	 * 
	 * @param context
	 * @param vi
	 * @return historyId
	 */
	public static String saveVideoHistory(Context context, NetVideoInfo vi) {
		try {
			Logger.debug(TAG, "saveVideoHistory");
			if (vi != null) {
				Logger.debug(TAG, "saveVideoHistory 1111");
				String content = toJsonString(vi);
				if (TextUtils.isEmpty(content)) {
					Logger.debug(TAG, "saveVideoHistory: content is null");
					return null;
				}
				
				// Enabled items are keyed by id and others by getSubtitle(false). The same
				// item saved in both states becomes two entries, while repeated saves in one state
				// overwrite each other.
				String historyId = "";
				if (vi.isEnabled()) {
					historyId = vi.id;
				} else {
					historyId = vi.getSubtitle(false);
				}
				
				// The returned historyId is the value to pass to getHistory or removeFromHistory.
				// An item saved while disabled cannot be found by its id.
				PreferenceUtil.putValue(context, VIDEO_COLLECTION_KEY, historyId, content);
				return historyId;
			} else {
				Logger.debug(TAG, "saveVideoHistory is null");
				return null;
			}
		} catch (Exception e) {
			Logger.debug(TAG, "saveVideoHistory exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keys must match what parseVideoFromJson reads. h_image_url carries getStreamUrl(),
	 * v_image_url carries getPlayId() and byte_size carries getId(); they come back as cover,
	 * path and format. Null values drop the key and read back as "".
	 */
	private static String toJsonString(NetVideoInfo vi) {
		try {
			if (vi != null) {
				JSONObject json = new JSONObject();
				json.put(KEY_HISTORY_TITLE, vi.name);
				json.put(KEY_STITLE, vi.shortName);
				json.put(KEY_VIDEO_ID, vi.id);
				json.put(KEY_H_IMAGE_URL, vi.getStreamUrl());
				json.put(KEY_V_IMAGE_URL, vi.getPlayId());
				json.put(KEY_DOWNLOAD_URL, vi.playUrl);
				json.put(KEY_BYTE_SIZE, vi.getId());
				json.put(KEY_ONLINE, vi.isEnabled());
				return json.toString();
			}
		} catch (Exception e) {
			Logger.debug(TAG, "praseToJsonString exception");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Each non-empty entry becomes an ItemHelper whose tag is its preference key. A non-String
	 * value or invalid JSON in any entry ends the loop and yields null rather than a partial list.
	 * The result is not sorted.
	 */
	public static List<ItemHelper> getAllHistory(Context context) {
		try {
			Logger.debug(TAG, "getAllHistory");
			Map<String, ?> allPreferences = PreferenceUtil
					.getAllPreferences(context, VIDEO_COLLECTION_KEY);
			List<ItemHelper> result = new ArrayList<ItemHelper>();
			for (Iterator<?> it = allPreferences.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
				String value = (String) entry.getValue();
				if (!TextUtils.isEmpty(value)) {
				    JSONObject json = new JSONObject(value);
					ItemHelper ih = parseVideoFromJson(json, (String) entry.getKey());
					if (ih != null) {
						result.add(ih);
					}
				}
			}
			Logger.debug(TAG, "getAllHistory list.size=" + result.size());
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
    /**
     * Only sid, name and img are read, and name and img go through NetUtils.decodeText. hidden is
     * set to true, the same value parseVideoFromJson uses when online is missing. Input that is
     * not an array gives an empty list, and a failure partway keeps the items already built.
     */
    public static List<ItemHelper> parseBriefList(String data) {
        List<ItemHelper> its = new ArrayList<ItemHelper>();
        try {
            JSONArray jarr = new JSONArray(data);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject json = jarr.optJSONObject(i);
                ItemHelper it = new ItemHelper();
                it.id = JsonUtils.optString("sid", json, "");
                it.title = NetUtils.decodeText(JsonUtils.optString("name", json, ""));
                it.cover = NetUtils.decodeText(JsonUtils.optString("img", json, ""));
                it.hidden = true;
                its.add(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return its;
    }

	public static boolean removeFromHistory(Context context, String id) {
		return PreferenceUtil.removeFromPreferences(context,
				VIDEO_COLLECTION_KEY, id);
	}

	/**
	 * Looks up by preference key, meaning the value saveVideoHistory returned. Returns null when
	 * id is empty or nothing is stored. Only JSONException is caught, so other runtime exceptions
	 * reach the caller.
	 */
	public static ItemHelper getHistory(Context context, String id) {
		try {
			if (TextUtils.isEmpty(id)) {
				return null;
			}
			String videoInfofromLocal = (String) PreferenceUtil.getValue(context,
					VIDEO_COLLECTION_KEY, id, "");
			if (!TextUtils.isEmpty(videoInfofromLocal)) {
			    JSONObject json = new JSONObject(videoInfofromLocal);
				return parseVideoFromJson(json, id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void clearHistory(Context context) {
		PreferenceUtil.clearPreferences(context, VIDEO_COLLECTION_KEY);
	}
	
    public static void clearBrief(Context context) {
        PreferenceUtil.clearPreferences(context, VIDEO_BRIEF_COLLECTION_KEY);
    }

	/**
	 * Empty or null ids return false before the preferences are read.
	 */
	public static boolean containsHistory(Context context, String id) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		return PreferenceUtil.containsInPreferences(context,
				VIDEO_COLLECTION_KEY, id);
	}
	
    /**
     * The id is stored as both key and value, so the brief group acts as a set of ids and repeated
     * saves collapse into one entry.
     */
    public static void saveBrief(Context context, String id) {
        PreferenceUtil.putValue(context, VIDEO_BRIEF_COLLECTION_KEY, id, id);
    }
    
    public static boolean containsBrief(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return PreferenceUtil.containsInPreferences(context, VIDEO_BRIEF_COLLECTION_KEY, id);
    }
    
    public static boolean removeBrief(Context context, String id) {
        return PreferenceUtil.removeFromPreferences(context, VIDEO_BRIEF_COLLECTION_KEY, id);
    }
    
    /**
     * Parsing happens before clearBrief, so invalid content keeps the current set. An exception
     * after clearing leaves only the ids saved up to that point.
     */
    public static void replaceBriefCollection(Context context, String content) {
        try {
            JSONArray jarr = new JSONArray(content);
            clearBrief(context);
            for (int i = 0; i < jarr.length(); i++) {
                String id = jarr.optString(i);
                saveBrief(context, id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
