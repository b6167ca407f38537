/*
 * Runs once per start as its own thread, reading mid, beginTime, duration and handler from the
 * scheduler it was given. It builds a signed query, parses the JSON reply, clears the static
 * DanmuScheduler.loading flag and then reports to the scheduler's handler. Every exception,
 * whether from the request or from JSON parsing, ends as message 12.
 */
package com.branetec.vrclient.danmu;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the danmu of scheduler.mid for the window beginTime..beginTime+duration (sent in
 * seconds). A "200" reply posts message 10 with the data array as text ("" when it is empty); any
 * other reply or a failure posts 12.
 */
final class DanmuFetcher extends Thread {
    final DanmuScheduler scheduler;

    DanmuFetcher(DanmuScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        String data = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", scheduler.mid);
            params.put("begin", "" + scheduler.beginTime / 1000);
            params.put("duration", "" + scheduler.duration / 1000);
            params.put("spid", AppConfig.partnerId);
            params.put("plat", AppConfig.platform);
            // The request time in milliseconds is part of the signed map, so the signature differs
            // on every call.
            params.put("_ts", "" + System.currentTimeMillis());
            // The query and the signature are both built from the finished map, so a parameter put
            // in after this line would be neither sent nor signed.
            String url = com.branetec.vrclient.radar.profile.AppConfig.barrageUrl + NetUtils.buildQuery(params, "UTF-8")
                    + "&_sign=" + NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            Logger.debug(DanmuScheduler.tag, "fetch danmu mid: " + scheduler.mid + " begin: " + scheduler.beginTime);
            String result = NetUtils.readResponse(NetUtils.httpGet(url));
            if (!TextUtils.isEmpty(result)) {
                JSONObject obj = new JSONObject(result);
                if ("200".equals(NetUtils.getString("code", obj))) {
                    JSONArray array = obj.optJSONArray("data");
                    // An empty or missing data array still counts as success, so the handler gets
                    // 10 with "" and not 12.
                    data = (array == null || array.length() == 0) ? "" : array.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the message on every path, so the scheduler may start another fetch when
        // it handles the result.
        DanmuScheduler.loading = false;
        // With no handler the result is dropped, though loading is still cleared.
        if (scheduler.handler != null) {
            Message msg = new Message();
            if (data != null) {
                msg.what = 10;
                msg.obj = data;
            } else {
                msg.what = 12;
            }
            scheduler.handler.sendMessage(msg);
        }
    }
}
