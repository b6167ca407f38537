/*
 * Writes one JSON record per game and reads single fields back with defaults. The writer builds
 * its key as PackInfo.PACK_PREFIX + packId, while getHandleKey and getLibPack use pack as the
 * whole key with nothing added, so callers must pass the prefixed value. A missing record, an
 * empty one or bad JSON all give the field's default.
 */
package com.branetec.vrclient.game.key;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.model.PackInfo;

import org.json.JSONObject;

/**
 * Keeps each downloaded game's key mode and game library package, so they are known when the
 * game is opened from the download list. Stored in the prefs file game_key_save_file under the
 * download key "pack_" + packId (the DownLoadTask.pack of the game) as a JSON object
 * {"is_handle": mode, "libPack": library package}.
 */
public class KeyConfigStore {

	private static final String KEY_IS_HANDLE = "is_handle";
	private static final String KEY_LIB_PACK = "libPack";

	/**
	 * The pack's key mode is held in localPath and its library package in tip, as the game list
	 * parsers fill them. A null field is left out and reads back as the default.
	 */
	public static void saveKeyConfig(Context context, PackInfo packInfo) {
		try {
			JSONObject json = new JSONObject();
			json.put(KEY_IS_HANDLE, packInfo.localPath);
			json.put(KEY_LIB_PACK, packInfo.tip);
			// Saving again for the same packId overwrites the whole record, both fields at once.
			PreferenceUtil.putValue(context, KeyInitManager.SAVE_FILE_NAME,
					PackInfo.PACK_PREFIX + packInfo.packId, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Key mode saved for the download key; "0" when none was saved.
	 */
	public static String getHandleKey(Context context, String pack) {
		// For example, a stored {"is_handle":"1"} gives "1", and no record gives "0".
		return readField(context, pack, KEY_IS_HANDLE, "0");
	}

	/**
	 * Game library package saved for the download key; "" when none was saved.
	 */
	public static String getLibPack(Context context, String pack) {
		return readField(context, pack, KEY_LIB_PACK, "");
	}

	private static String readField(Context context, String pack, String field, String defValue) {
		try {
			String data = (String) PreferenceUtil.getValue(context, KeyInitManager.SAVE_FILE_NAME, pack, "");
			if (!TextUtils.isEmpty(data)) {
				// A number stored in the field comes back as its text; only a missing field gives
				// defValue.
				return new JSONObject(data).optString(field, defValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defValue;
	}
}
