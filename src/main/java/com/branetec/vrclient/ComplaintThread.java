/*
 * Sends the feedback text typed in the activity to the report service on a background thread and
 * reports the outcome back through the activity's handler. The request map is turned into a query
 * string, signed with the sign key, and fetched with an HTTP GET. The JSON reply's code and msg
 * fields choose which message is sent. Every path ends with one handler message, except a reply
 * whose code is neither 200 nor 3033 and whose msg is empty, which sends none.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ComplaintThread extends Thread {

    final FeedBackActivity activity;

    ComplaintThread(FeedBackActivity activity) {
        super();
        this.activity = activity;
    }

    public void run() {

        try {
            // The millisecond timestamp is sent as _ts and is part of the signed map, so each
            // request is signed over a different value.
            long ts = System.currentTimeMillis();
            String timestamp = "" + ts;
            String content = activity.getInputText();
            Map<String, String> request = new HashMap<String, String>();
            request.put("mid", "1");
            request.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            request.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            request.put("_ts", timestamp);
            request.put("txt", content);
            request.put("token", AppConfig.currentUser.token);
            // The same map feeds both the query string and the signature. _sign is appended
            // afterwards, so it is not part of what it signs.
            String paramStr = NetUtils.buildQuery(request, null);
            String sign = NetUtils.buildSign(request,
                    com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.reportUrl + paramStr + "&_sign="
                    + sign;
            // the full url carries the user token, so only its base is logged
            System.out.println("sendComplaintMsg strurl :"
                    + com.branetec.vrclient.radar.profile.AppConfig.reportUrl);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));
            System.out.println("sendComplaintMsg dataStr " + dataStr);
            if (dataStr != null) {
                JSONObject jo = new JSONObject(dataStr);
                String status = NetUtils.getString("code", jo);
                String msg = NetUtils.getString("msg", jo);
                // Code 200 with an empty msg sends 10. With a non-empty msg it sends 12 and
                // carries the text in obj so the activity can show it.
                if ("200".equals(status)) {
                    if (msg.compareTo("") == 0) {
                        activity.mHandler.sendEmptyMessage(10);
                    } else if (msg.compareTo("") != 0) {
                        Message sendMsg = new Message();
                        sendMsg.what = 12;
                        sendMsg.obj = msg;
                        activity.mHandler.sendMessage(sendMsg);
                    }
                    return;
                } else if (status.equals(ResultCodes.CODE_3033)) {
                    activity.mHandler.sendEmptyMessage(55);
                    return;
                } else {
                    // Any other code forwards a non-empty msg as message 12. An empty msg returns
                    // without notifying the activity.
                    if (msg.compareTo("") != 0) {
                        Message sendMsg = new Message();
                        sendMsg.what = 12;
                        sendMsg.obj = msg;
                        activity.mHandler.sendMessage(sendMsg);
                    }
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This is reached only when the reply is null or an exception was caught, because every
        // parsed reply returns earlier.
        activity.mHandler.sendEmptyMessage(11);
    }
}
