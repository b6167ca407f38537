/*
 * Saves the user's selected glasses or handle on the server for MyGlassesFragment and remembers
 * its name locally. It hashes the platform, device id, device kind, optional partner id, time and
 * user id, sends them as a GET, and reads the JSON code. Code 200 sends message 10 and stores the
 * device name in preferences; anything else sends 11.
 */
package com.branetec.vrclient.fragment;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.config.PreferenceUtil;

class MyGlassesSaveTask implements Runnable {
    final MyGlassesFragment fragment;

    MyGlassesSaveTask(MyGlassesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String actType = fragment.isGlasses ? "glasses" : "handle";
            // The timestamp here is System.currentTimeMillis(), not the NetUtils.getTimestamp()
            // used by the load task.
            long t = System.currentTimeMillis();
            String userId = NetUtils.getUserId(fragment.activity);
            String mdstr;
            // With partner id "0" the hashed string is platform#id#kind#t#user#key; any other id
            // is inserted between kind and t.
            if (AppConfig.partnerId.equals("0")) {
                // A null selectedDevice throws here, and the catch turns that into message 11.
                mdstr = AppConfig.platform + "#" + fragment.selectedDevice.id + "#" + actType + "#" + t
                        + "#" + userId + "#" + "YOUR_SIGN_KEY";
            } else {
                mdstr = AppConfig.platform + "#" + fragment.selectedDevice.id + "#" + actType + "#"
                        + AppConfig.partnerId + "#" + t
                        + "#" + userId + "#" + "YOUR_SIGN_KEY";
            }

            String url = AppConfig.saveDeviceUrl + AppConfig.platform + "&product_type=" + actType
                    + "&c=" + Md5Utils.md5(mdstr) + "&t=" + t + "&spid=" + AppConfig.partnerId
                    + "&product_id=" + fragment.selectedDevice.id
                    + "&user_id=" + userId;
            Logger.debug(MyGlassesFragment.TAG, "url=" + url);
            String data = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MyGlassesFragment.TAG, "data=" + data);
            if (data != null) {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            if ("200".equals(code)) {
                fragment.handler.sendEmptyMessage(10);
                // The key depends on the device kind, e.g. my_save_device_glasses, and holds the
                // selected device's name.
                String key = "my_save_device_" + actType;
                PreferenceUtil.putString2(fragment.activity, key, fragment.selectedDevice.name);
                return;
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null response, a non-200 code or any exception.
        fragment.handler.sendEmptyMessage(11);
    }

}
