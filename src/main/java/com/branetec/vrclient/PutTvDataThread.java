/*
 * Background thread that posts the activity's projection JSON to the TV gateway with act=mput and
 * reports the outcome to the activity's handler. The URL carries act, spid, plat and a millisecond
 * timestamp as query parameters, plus a _sign value built from the same map and the sign key. Each
 * run sends one message: 80 for code 200, 82 for CODE_3033, 81 with the server msg for other
 * codes, and a plain 81 for an empty response or any exception.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class PutTvDataThread extends Thread {
    final VideoDetailActivity activity;

    PutTvDataThread(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String data = activity.buildProjectionJson();
            // The timestamp changes on each call, so each request's query and signature differ.
            String time = "" + System.currentTimeMillis();
            Map map = new HashMap();
            map.put("act", "mput");
            map.put("spid", AppConfig.partnerId);
            map.put("plat", AppConfig.platform);
            map.put("_ts", time);
            String url = com.branetec.vrclient.radar.profile.AppConfig.tvGateUrl +
                    NetUtils.buildQuery(map, null) + "&_sign=" +
                    NetUtils.buildSign(map, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

            Logger.info(VideoDetailActivity.TAG, "putTVData url :" + url);
            Logger.info(VideoDetailActivity.TAG, "putTVData数据data: " + data);
            String dataStr = NetUtils.readResponse(NetUtils.httpPost(url, data));
            Logger.info(VideoDetailActivity.TAG, "putTVData收到数据dataStr: " + dataStr);
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                if ("200".equals(code)) {
                    activity.handler.sendEmptyMessage(80);
                } else if (code.equals(ResultCodes.CODE_3033)) {
                    activity.handler.sendEmptyMessage(82);
                } else {
                    Message msgMsg = new Message();
                    msgMsg.what = 81;
                    msgMsg.obj = NetUtils.getString("msg", jsonObject);
                    activity.handler.sendMessage(msgMsg);
                }
                // Returning here stops the fallback 81 below from also being sent.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(81);
    }
}
