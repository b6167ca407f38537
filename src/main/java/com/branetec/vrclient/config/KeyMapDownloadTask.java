/*
 * Downloads the key map for one game version on a background thread. It reports to
 * KeyInitManager's handler with exactly one message: 2 after saving a usable map, 1 in every other
 * case, including exceptions.
 */
package com.branetec.vrclient.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.InputStream;
import com.branetec.vrclient.radar.profile.Md5Utils;

class KeyMapDownloadTask implements Runnable {
    final KeyInitManager owner;
    final String gameVersion;
    final String packageName;
    final Context context;

    KeyMapDownloadTask(KeyInitManager owner, String gameVersion, String packageName, Context context) {
        this.owner = owner;
        this.gameVersion = gameVersion;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            long timestamp = NetUtils.getTimestamp();
            String text;
            // The signed text joins these values with '#': app version, game version, platform,
            // package, the partner id (only when it is not "0"), the timestamp, and a fixed
            // suffix. For example, partner "0" gives
            // appVersion#gameVersion#platform#package#timestamp#suffix.
            if (AppConfig.partnerId.equals("0")) {
                text = AppConfig.appVersion +
                        "#" + gameVersion +
                        "#" + AppConfig.platform +
                        "#" + packageName +
                        "#" + timestamp + "#" +
                        "SIGN_SALT_PLACEHOLDER";
            } else {
                text = AppConfig.appVersion +
                        "#" + gameVersion +
                        "#" + AppConfig.platform +
                        "#" + packageName +
                        "#" + AppConfig.partnerId +
                        "#" + timestamp + "#" +
                        "SIGN_SALT_PLACEHOLDER";
            }
            StringBuilder url = new StringBuilder();
            // The MD5 of that text goes out as c and the timestamp as t. Both come from the single
            // getTimestamp call, so they agree.
            url.append(AppConfig.CTRL_SCRIPT_URL)
                    .append(AppConfig.platform)
                    .append("&c=")
                    .append(Md5Utils.md5(text))
                    .append("&t=")
                    .append(timestamp)
                    .append("&spid=")
                    .append(AppConfig.partnerId)
                    .append("&appver=")
                    .append(AppConfig.appVersion)
                    .append("&gver=")
                    .append(gameVersion)
                    .append("&pname=")
                    .append(packageName);
            Logger.debug(KeyInitManager.TAG, "keyMap url=" + url.toString());
            InputStream is = NetUtils.httpGet(url.toString());
            String data = NetUtils.readResponse(is);

            Logger.debug(KeyInitManager.TAG, "data=" + data);
            if (data != null) {
                JSONObject jsonObj = new JSONObject(data);
                String code = jsonObj.getString("code");
                // code is read as a string, and only "200" counts as success.
                if (code.equals("200")) {
                    String keyMapStr = jsonObj.getString("data");
                    Logger.debug(KeyInitManager.TAG, "keyMapStr=" + keyMapStr);
                    // An empty value or an empty JSON array "[]" counts as no map and falls
                    // through to the failure message.
                    if (!TextUtils.isEmpty(keyMapStr) && !"[]".equals(keyMapStr)) {
                        // The map is saved under package + "_v" + game version, the key that
                        // KeyInitHandler checks and checkKeyInput loads.
                        PreferenceUtil.putValue(context, KeyInitManager.SAVE_FILE_NAME, packageName + "_v" + gameVersion, keyMapStr);
                        // key map downloaded and saved
                        owner.messageHandler.sendEmptyMessage(2);
                        // Returning here skips the failure message below, so one run never sends
                        // both messages.
                        return;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // download failed
        owner.messageHandler.sendEmptyMessage(1);
    }
}
