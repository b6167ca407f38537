package com.branetec.vrclient.fragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ProfileConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

/**
 * Checks the stored login token with the server. tokenChecked is cleared on every path, either
 * here or by the handler on message 55.
 */
class MyInfoTokenCheckThread extends Thread {
    final MyInfoFragment fragment;

    MyInfoTokenCheckThread(MyInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The same timestamp string goes into the query and into the signed map.
            String ts = System.currentTimeMillis() + "";
            Map<String, String> maps = new HashMap<>();
            // A missing userInfo throws here and ends in message 56.
            maps.put("token", ProfileConfig.userInfo.token);
            maps.put("spid", AppConfig.spid);
            maps.put("plat", AppConfig.plat);
            maps.put("_ts", ts);
            String url = ProfileConfig.checkTokenUrl + NetUtils.buildParams(maps, null);
            // Signed over the same map as the query, so any new parameter must be added before
            // both calls.
            String md5 = NetUtils.buildSign(maps, ProfileConfig.signKey, "#");
            url = url + "&_sign=" + md5;
            // Only the base URL is logged, so the token in the query is not written out.
            Logger.info(MyInfoFragment.TAG, "checkTokenIsOk url:" + ProfileConfig.checkTokenUrl);
            String data = NetUtils.readString(NetUtils.httpGet(url));
            Logger.debug(MyInfoFragment.TAG, "checkTokenIsOk data=" + data);
            if (data != null) {
                JSONObject obj = new JSONObject(data);
                String code = NetUtils.getJsonString("code", obj);
                if ("200".equals(code)) {
                    fragment.tokenChecked = false;
                    return;
                } else if (code.equals(ResultCodes.tokenInvalid)) {
                    fragment.handler.sendEmptyMessage(55);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null response, any other code or any exception.
        fragment.tokenChecked = false;
        fragment.handler.sendEmptyMessage(56);
    }
}
