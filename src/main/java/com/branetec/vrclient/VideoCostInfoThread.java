/*
 * Queries the cost information for the current video on a worker thread and posts the outcome to
 * the activity's handler, with requestType in arg1. It chooses the video id, signs the parameters
 * and issues an HTTP GET to the user cost URL. On a "200" reply it stores cost_flag and share_flag
 * on videoInfo and adds each score_p level to selectedLevels. It then sends 71 when cost data is
 * present or 73 when it is empty. ResultCodes.CODE_3033 sends 72 without arg1, and a null body,
 * any other code or an exception falls through to 70.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import java.io.InputStream;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoCostInfoThread extends Thread {
    final VideoDetailActivity activity;
    /**
     * Returned in arg1 of messages 70, 71 and 73; the value 7 also affects which video id is sent.
     */
    final int requestType;

    /**
     * 获取视频计费信息
     */
    VideoCostInfoThread(VideoDetailActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        try {
            long timestamp = System.currentTimeMillis();
            String _ts = timestamp + "";

            Map<String, String> rawParams = new HashMap<>();
            String videoFileName = "";

            // Both conditions must hold to use getTvScoreVideoId(); otherwise the id comes from
            // getIdWithLevel(true).
            if (NetVideoInfo.isOne(activity.videoInfo.attrs) && requestType == 7) {
                videoFileName = activity.getTvScoreVideoId();
            } else {
                videoFileName = activity.videoInfo.getIdWithLevel(true);
            }

            rawParams.put("mid", videoFileName);

            rawParams.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            rawParams.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            rawParams.put("_ts", _ts);

            // The token parameter is added only when AppConfig.currentUser is non-null.
            if (AppConfig.currentUser != null) {
                rawParams.put("token", AppConfig.currentUser.token);
            }

            // Query and signature come from the same complete map; _sign is appended after it.
            String query = NetUtils.buildQuery(rawParams, null);
            String sign = NetUtils.buildSign(rawParams, AppConfig.signKey, "#");
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.userCostUrl
                    + query + "&_sign=" + sign;

            Logger.debug(VideoDetailActivity.TAG, "getVideoCostInfo url: " + strurl);
            InputStream data = NetUtils.httpGet(strurl);

            String dataStr = NetUtils.readResponse(data);
            Logger.debug(VideoDetailActivity.TAG, "getVideoCostInfo dataStr: " + dataStr);
            if (dataStr != null) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);

                if ("200".equals(code)) {
                    String costStr = NetUtils.getString("cost", jsonObject);
                    // Both flags default to false and are written before the cost is parsed, so
                    // they stay set even if parsing then throws and 70 is sent.
                    activity.videoInfo.recommended = JsonUtils
                            .optBoolean("cost_flag", jsonObject, false);
                    activity.videoInfo.selectable2 = JsonUtils
                            .optBoolean("share_flag", jsonObject, false);

                    // An empty string or the literal "[]" means no cost object and sends 73; "[]"
                    // would also throw if parsed as a JSONObject.
                    if (costStr.compareTo("") != 0 && costStr.compareTo("[]") != 0) {
                        JSONObject costObj = new JSONObject(costStr);
                        JSONArray jsonarray = new JSONArray(NetUtils.getString("score_p", costObj));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            // Each entry must be a numeric string; anything else throws and ends
                            // in message 70, with the earlier levels already stored.
                            int costlevel = Integer.parseInt((String) jsonarray.opt(i));
                            activity.videoInfo.selectedLevels.put(costlevel, costlevel);
                            Logger.debug(VideoDetailActivity.TAG, "getVideoCostInfo costlevel: " + costlevel);
                        }

                        Message message = new Message();
                        message.what = 71;
                        message.arg1 = requestType;
                        activity.handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 73;
                        message.arg1 = requestType;
                        activity.handler.sendMessage(message);
                    }

                    // Every 200 reply returns here, so the fallback below follows only other
                    // codes, a null body or an exception.
                    return;
                } else if (code.equals(ResultCodes.CODE_3033)) {
                    activity.handler.sendEmptyMessage(72);
                    return;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fallback failure message; it still carries requestType in arg1.
        Message message = new Message();
        message.what = 70;
        message.arg1 = requestType;
        activity.handler.sendMessage(message);
    }
}
