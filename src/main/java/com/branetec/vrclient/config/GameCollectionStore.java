/*
 * Stores game entries as JSON strings in a preference group named by GAME_COLLECTION_KEY, one
 * entry per packId, and keeps a separate id-only set under GAME_BRIEF_COLLECTION_KEY.
 * saveGameHistory turns a PackInfo into JSON through toJsonString and stores it. getHistory and
 * getAllHistory read the strings back and rebuild PackInfo objects through parseGameFromJson, so
 * those two methods must agree on every key-to-field pairing. parseBriefList builds lighter
 * PackInfo objects from a JSON array that uses its own key names. replaceBriefCollection rewrites
 * the id set from a JSON array of ids.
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

import com.branetec.vrclient.model.PackInfo;

public class GameCollectionStore {

	private static final String TAG = "com.branetec.vrclient.config.af";

	private static final String GAME_COLLECTION_KEY = "game_collection";

	private static final String GAME_BRIEF_COLLECTION_KEY = "game_brief_collection";

	private static final String KEY_ID = "id";

	private static final String KEY_HISTORY = "history";

	private static final String KEY_ID_UNDERSCORE = "id_";

	private static final String KEY_HISTORY_TITLE = "history_title";

	private static final String KEY_ID_COPY = "id";

	private static final String KEY_IMAGE_URL = "image_url";

	private static final String KEY_DOWNLOAD_URL = "download_url";

	private static final String KEY_BYTE_SIZE = "byte_size";

	private static final String KEY_SNAME = "sname";

	private static final String KEY_DES = "des";

    private static final String KEY_DOWN_NUM = "down_num";
    private static final String KEY_CTRL_MODE = "ctrl_mode";
    private static final String KEY_V_TAG = "v_tag";
    private static final String KEY_SCORE = "score";
    private static final String KEY_IS_HANDLE = "is_handle";
    private static final String KEY_LIB_PACK = "libPack";
    private static final String KEY_GAME_SHELVE = "gameShelve";
    private static final String KEY_IS_H = "is_h";
    private static final String KEY_IS_TC = "is_tc";
    
    
    /**
     * Rebuilds a PackInfo from the JSON written by toJsonString, mostly as strings that fall back
     * to "" when a key is absent. Keys and fields do not pair by name: image_url fills desc,
     * byte_size fills md5, down_num fills version, sname fills author, des fills updateTime, v_tag
     * fills status, score fills sizeText and is_handle fills localPath. Returns null when json is
     * null or when any read throws.
     */
    public static PackInfo parseGameFromJson(JSONObject json, String historyId) {
        try {
            if (json != null) {
                PackInfo ph = new PackInfo();
                ph.name = JsonUtils.optString(KEY_HISTORY_TITLE, json, "");
                ph.packId = JsonUtils.optString(KEY_ID_COPY, json, "");
                ph.desc = JsonUtils.optString(KEY_IMAGE_URL, json, "");
                
                ph.path = JsonUtils.optString(KEY_DOWNLOAD_URL, json, "");
                
                ph.md5 = JsonUtils.optString(KEY_BYTE_SIZE, json, "");
                ph.version = JsonUtils.optString(KEY_DOWN_NUM, json, "");
                
                ph.author = JsonUtils.optString(KEY_SNAME, json, "");
                ph.updateTime = JsonUtils.optString(KEY_DES, json, "");
                
                // ctrl_mode is read strictly. A value that is present but not an integer throws,
                // the catch logs it, and the whole entry parses to null. When the key is absent,
                // progress becomes 255; entries written by toJsonString always carry the key.
                if (json.has(KEY_CTRL_MODE)) {
                	ph.progress = json.getInt(KEY_CTRL_MODE);
                } else {
                	ph.progress = 255;
                }
                ph.status = JsonUtils.optString(KEY_V_TAG, json, "");
                ph.sizeText = JsonUtils.optString(KEY_SCORE, json, "");
                
                // is_handle falls back to "0" rather than "", so an entry without it reads as the
                // string "0".
                ph.localPath = JsonUtils.optString(KEY_IS_HANDLE, json, "0");
                ph.tip = JsonUtils.optString(KEY_LIB_PACK, json, "");
                // These three keys are read as ints with 0 as the fallback, which matches the int
                // fields toJsonString writes for them.
                ph.downloadState = JsonUtils.optInt(KEY_GAME_SHELVE, json, 0);
                ph.fileCount = JsonUtils.optInt(KEY_IS_H, json, 0);
                ph.speed = JsonUtils.optInt(KEY_IS_TC, json, 0);
                return ph;
            }
        } catch (Exception e) {
            Logger.debug(TAG, "praseToJsonString exception");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Mirrors parseGameFromJson, so every key written here must be read there into the same field.
     * The progress argument, not ph.progress, is stored under ctrl_mode. For example, saving with
     * progress 3 makes a later getHistory return progress 3 whatever ph.progress held. A null
     * string field drops its key under JSONObject.put and reads back as the fallback ("" or "0").
     */
    private static String toJsonString(PackInfo ph, int progress) {
        try {
            if (ph != null) {
                JSONObject json = new JSONObject();
                json.put(KEY_ID_COPY, ph.packId);
                json.put(KEY_HISTORY_TITLE, ph.name);
                json.put(KEY_IMAGE_URL, ph.desc);
                json.put(KEY_DOWNLOAD_URL, ph.path);
                json.put(KEY_SNAME, ph.author);
                json.put(KEY_DES, ph.updateTime);
                
                json.put(KEY_DOWN_NUM, ph.version);
                json.put(KEY_BYTE_SIZE, ph.md5);
                
                json.put(KEY_CTRL_MODE, progress);
                json.put(KEY_V_TAG, ph.status);
                json.put(KEY_SCORE, ph.sizeText);
                json.put(KEY_IS_HANDLE, ph.localPath);
                json.put(KEY_LIB_PACK, ph.tip);
                json.put(KEY_GAME_SHELVE, ph.downloadState);
                json.put(KEY_IS_H, ph.fileCount);
                json.put(KEY_IS_TC, ph.speed);
                
                return json.toString();
            }
        } catch (Exception e) {
            Logger.debug(TAG, "praseToJsonString exception");
            e.printStackTrace();
        }
        return null;
    }
	
	/**
	 * Reads every stored game entry and skips empty values; each PackInfo takes its packId from
	 * the JSON. A value that is not a String, or is not valid JSON, throws out of the loop, and
	 * the method then returns null rather than a partial list. The entries are not sorted.
	 */
	public static List<PackInfo> getAllHistory(Context context) {
		try {
			Logger.debug(TAG, "getAllHistory");
			Map<String, ?> allPreferences = PreferenceUtil
					.getAllPreferences(context, GAME_COLLECTION_KEY);
			List<PackInfo> result = new ArrayList<PackInfo>();
			for (Iterator<?> it = allPreferences.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>)it.next();
				String value = (String) entry.getValue();
				if (!TextUtils.isEmpty(value)) {
				    JSONObject json = new JSONObject(value);
                    PackInfo ph = parseGameFromJson(json, (String) entry.getKey());
                    if (ph != null) {
                        result.add(ph);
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
     * Uses a different key set from the stored entries: sid, name, img, size, score, tag and
     * brief. name, img, tag and brief pass through NetUtils.decodeText, while sid, size and score
     * are taken as they are. Input that is not a JSON array gives an empty list, and a failure
     * partway keeps the items already added, so the result is never null.
     */
    public static List<PackInfo> parseBriefList(String data) {
        List<PackInfo> phs = new ArrayList<PackInfo>();
        try {
            JSONArray jarr = new JSONArray(data);
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject json = jarr.optJSONObject(i);
                PackInfo ph = new PackInfo();
                ph.packId = JsonUtils.optString("sid", json, "");
                ph.name = NetUtils.decodeText(JsonUtils.optString("name", json, ""));
                ph.desc = NetUtils.decodeText(JsonUtils.optString("img", json, ""));
                ph.md5 = JsonUtils.optString("size", json, "");
                ph.sizeText = JsonUtils.optString(KEY_SCORE, json, "");
                ph.status = NetUtils.decodeText(JsonUtils.optString("tag", json, ""));
                ph.author = NetUtils.decodeText(JsonUtils.optString("brief", json, ""));
                phs.add(ph);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phs;
    }

   /**
     * save game info to share preference.
     * 
     * @param context
     * @param ph
     * @param progress stored as ctrl_mode
     * @return true if saved
     */
    public static boolean saveGameHistory(Context context, PackInfo ph, int progress) {
        try {
            Logger.debug(TAG, "saveVideoHistory");
            if (ph != null) {
                Logger.debug(TAG, "saveVideoHistory 1111");
                String content = toJsonString(ph, progress);
                if (TextUtils.isEmpty(content)) {
                    Logger.debug(TAG, "saveVideoHistory: content is null");
                    return false;
                }
                
                // packId is the preference key, so saving another PackInfo with the same packId
                // replaces the earlier entry. getHistory, containsHistory and removeFromHistory
                // must be given this same id.
                String historyId = ph.packId;
                
                PreferenceUtil.putValue(context, GAME_COLLECTION_KEY, historyId, content);
                 
            } else {
                Logger.debug(TAG, "saveVideoHistory is null");
                return false;
            }
         // Reached only after putValue returns without throwing; an exception from building the
         // JSON or storing it gives false.
         return true;
        } catch (Exception e) {
            Logger.debug(TAG, "saveVideoHistory exception");
            e.printStackTrace();
        }
        return false;
    }
    
	public static boolean removeFromHistory(Context context, String id) {
		return PreferenceUtil.removeFromPreferences(context,
				GAME_COLLECTION_KEY, id);
	}
	
	/**
	 * Returns null for an empty id or for an id with nothing stored. Only JSONException is caught,
	 * so other runtime exceptions from the cast or from PreferenceUtil reach the caller.
	 */
	public static PackInfo getHistory(Context context, String id) {
		try {
			if (TextUtils.isEmpty(id)) {
				return null;
			}
			String videoInfofromLocal = (String) PreferenceUtil.getValue(context,
					GAME_COLLECTION_KEY, id, "");
			if (!TextUtils.isEmpty(videoInfofromLocal)) {
			    JSONObject json = new JSONObject(videoInfofromLocal);
				return parseGameFromJson(json, id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void clearHistory(Context context) {
		PreferenceUtil.clearPreferences(context, GAME_COLLECTION_KEY);
	}
	
    public static void clearBrief(Context context) {
        PreferenceUtil.clearPreferences(context, GAME_BRIEF_COLLECTION_KEY);
    }
	
	public static boolean containsHistory(Context context, String id) {
		if (TextUtils.isEmpty(id)) {
			return false;
		}
		return PreferenceUtil.containsInPreferences(context,
				GAME_COLLECTION_KEY, id);
	}
	
    /**
     * The id is stored as both key and value, so the brief group works as a set of ids and saving
     * the same id twice leaves one entry.
     */
    public static void saveBrief(Context context, String id) {
        PreferenceUtil.putValue(context, GAME_BRIEF_COLLECTION_KEY, id, id);
    }
    
    public static boolean containsBrief(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        return PreferenceUtil.containsInPreferences(context, GAME_BRIEF_COLLECTION_KEY, id);
    }
    
    public static boolean removeBrief(Context context, String id) {
        return PreferenceUtil.removeFromPreferences(context, GAME_BRIEF_COLLECTION_KEY, id);
    }
    
    /**
     * The array is parsed before clearBrief runs, so malformed content leaves the existing set
     * untouched. If an exception occurs after clearing, only the ids saved up to that point
     * remain.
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
