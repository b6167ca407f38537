/*
 * Background thread that posts the JSON built by buildNumRequestJson from the given string to the
 * TV gateway with act=numlink, to obtain a ttoken. The request is signed like the other gateway
 * calls: act, spid, plat and a millisecond timestamp go into the query and into the _sign value
 * built with the sign key. On code 200 the ttoken is copied onto the current user and message 88
 * is sent, and any other code sends 89 with the server msg. An empty response or an exception
 * sends a plain 89.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class TTokenByNumsThread extends Thread {
    final VideoDetailActivity activity;
    final String videoId;

    TTokenByNumsThread(VideoDetailActivity activity, String videoId) {
        this.activity = activity;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        try {
            String data = activity.buildNumRequestJson(videoId);
            String ts = "" + System.currentTimeMillis();
            Map map = new HashMap();
            map.put("act", "numlink");
            map.put("spid", AppConfig.partnerId);
            map.put("plat", AppConfig.platform);
            map.put("_ts", ts);
            String url = com.branetec.vrclient.radar.profile.AppConfig.tvGateUrl +
                    NetUtils.buildQuery(map, null) + "&_sign=" +
                    NetUtils.buildSign(map, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

            Logger.info(VideoDetailActivity.TAG, "getTTokenByNums url :" + url);
            Logger.info(VideoDetailActivity.TAG, "getTTokenByNums数据data: " + data);
            String dataStr = NetUtils.readResponse(NetUtils.httpPost(url, data));
            Logger.info(VideoDetailActivity.TAG, "getTTokenByNums收到数据dataStr: " + dataStr);
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                if ("200".equals(code)) {
                    // The data field holds a JSON object as a string, so it is parsed a second
                    // time; a malformed inner object throws and ends in the plain 89.
                    String data1 = NetUtils.getString("data", jsonObject);
                    JSONObject innerJsonObject = new JSONObject(data1);
                    String ttoken = NetUtils.getString("ttoken", innerJsonObject);
                    // With no current user the token is dropped, yet 88 is still sent.
                    if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                        com.branetec.vrclient.radar.profile.AppConfig.currentUser.ttoken = ttoken;
                        Logger.info(VideoDetailActivity.TAG, "getTTokenByNums  ttoken received");
                    }
                    activity.handler.sendEmptyMessage(88);
                } else {
                    Message msgMsg = new Message();
                    msgMsg.what = 89;
                    msgMsg.obj = NetUtils.getString("msg", jsonObject);
                    activity.handler.sendMessage(msgMsg);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(89);
    }
}
