/*
 * Checks on its own thread whether the current user's token is still valid, and tells
 * MyInfoFragment's handler only when it is not. It hashes the token, partner id, platform and a
 * millisecond timestamp with buildSign, sends them as a GET, and reads the JSON code. Values come
 * from two AppConfig classes: the imported one gives the partner id and platform, and the
 * radar.profile one gives the user, URL and sign key.
 */
package com.branetec.vrclient.fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;

class MyInfoTokenCheckThread extends Thread {
    final MyInfoFragment fragment;

    MyInfoTokenCheckThread(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String ts = System.currentTimeMillis() + "";
            Map<String, String> maps = new HashMap<>();
            maps.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            maps.put("spid", AppConfig.partnerId);
            maps.put("plat", AppConfig.platform);
            maps.put("_ts", ts);
            // The sign is computed from the same map after the query is built, and goes last as
            // _sign.
            String url = com.branetec.vrclient.radar.profile.AppConfig.checkTokenUrl + NetUtils.buildQuery(maps, null);
            String md5 = NetUtils.buildSign(maps, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            url = url + "&_sign=" + md5;
            // Logs only the base URL, not the query that carries the token.
            Logger.info(MyInfoFragment.TAG, "checkTokenIsOk url:" + com.branetec.vrclient.radar.profile.AppConfig.checkTokenUrl);
            String data = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MyInfoFragment.TAG, "checkTokenIsOk data=" + data);
            if (data != null) {
                JSONObject obj = new JSONObject(data);
                String code = NetUtils.getString("code", obj);
                // Code 200 resets tokenChecked and sends nothing; CODE_3033 sends 55, and
                // MyInfoHandler then clears the session.
                if ("200".equals(code)) {
                    fragment.tokenChecked = false;
                    return;
                } else if (code.equals(ResultCodes.CODE_3033)) {
                    fragment.handler.sendEmptyMessage(55);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any other code, a null response or an exception resets tokenChecked and sends 56, which
        // MyInfoHandler leaves to its default case.
        fragment.tokenChecked = false;
        fragment.handler.sendEmptyMessage(56);
    }
}
