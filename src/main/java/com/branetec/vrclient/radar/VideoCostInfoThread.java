/*
 * Background thread that fetches cost information for the current video or episode and reports to
 * the detail screen's handler. It sends a signed query, writes isFree and any score levels into
 * the activity's detailInfo, then posts one of messages 70, 71, 72 or 73, echoing the
 * constructor's int in arg1 except for 72.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class VideoCostInfoThread extends Thread {

    /**
     * Echoed back in arg1; DetailHandler treats 5 as play and 4 as download when choosing the TV
     * look action.
     */
    final int page;
    final DetailActivity activity;

    VideoCostInfoThread(DetailActivity detailActivity, int i) {
        this.activity = detailActivity;
        page = i;
    }


    public void run() {
        try {
            String s = System.currentTimeMillis() + "";
            HashMap hashmap = new HashMap();
            String s2 = com.branetec.vrclient.config.AppConfig.partnerId;
            String s3 = com.branetec.vrclient.config.AppConfig.platform;
            // Series send the id of the episode at currentEpisode; otherwise the video id is sent.
            hashmap.put("mid", activity.detailInfo.hasEpisodes() ? activity.detailInfo.getEpisodeId(activity.currentEpisode) : activity.videoId);
            hashmap.put("spid", s2);
            hashmap.put("plat", s3);
            hashmap.put("_ts", s);
            if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                hashmap.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            }
            String s5 = "";
            // Query and signature come from the same map, so any parameter added to it is both
            // sent and covered by the signature.
            String s6 = com.branetec.vrclient.radar.profile.AppConfig.userCostUrl + com.branetec.vrclient.config.NetUtils.buildQuery(hashmap, null) + "&_sign=" + com.branetec.vrclient.config.NetUtils.buildSign(hashmap, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            // the full url carries the user token and signature, so only the base url is logged
            com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "getVideoCostInfo url: " + com.branetec.vrclient.radar.profile.AppConfig.userCostUrl);
            String responseStr = com.branetec.vrclient.config.NetUtils.readResponse(com.branetec.vrclient.config.NetUtils.httpGet(s6));
            com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "getVideoCostInfo dataStr: " + responseStr);
            if (responseStr != null) {
                JSONObject jsonObject = new JSONObject(responseStr);
                String s8 = com.branetec.vrclient.config.NetUtils.getString("code", jsonObject);
                if ("200".equals(s8)) {
                    String jsonStr = com.branetec.vrclient.config.NetUtils.getString("cost", jsonObject);
                    // Set before any message is sent, because the handler's case 71 reads isFree
                    // to choose between the TV action and the cost dialog.
                    activity.detailInfo.isFree = com.branetec.vrclient.config.JsonUtils.optBoolean("cost_flag", jsonObject, false);
                    // An empty or "[]" cost means no score levels, reported as 73, which sets the
                    // TV action directly.
                    if (jsonStr.compareTo(s5) == 0 || jsonStr.compareTo("[]") == 0) {
                        Message msg = new Message();
                        msg.what = 73;
                        msg.arg1 = page;
                        activity.handler.sendMessage(msg);
                    } else {
                        JSONObject jsonObject1 = new JSONObject(jsonStr);
                        // Each score_p entry must be a numeric string; a non-string or non-number
                        // throws and ends in message 70 through the catch below. For example
                        // ["10","20"] stores keys 10 and 20.
                        JSONArray jsonArray = new JSONArray(com.branetec.vrclient.config.NetUtils.getString("score_p", jsonObject1));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            int k = Integer.parseInt((String) jsonArray.opt(i));
                            activity.detailInfo.costLevels.put(k, k);
                            com.branetec.vrclient.config.Logger.debug(DetailActivity.TAG, "getVideoCostInfo costlevel: " + k);
                        }
                        Message msg = new Message();
                        msg.what = 71;
                        msg.arg1 = page;
                        activity.handler.sendMessage(msg);
                    }
                } else if (s8.equals(ResultCodes.CODE_3033)) {
                    activity.handler.sendEmptyMessage(72);
                } else {
                    Message msg = new Message();
                    msg.what = 70;
                    msg.arg1 = page;
                    activity.handler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                msg.what = 70;
                msg.arg1 = page;
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any failure here ends as 70, which shows the cost dialog.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 70;
            msg.arg1 = page;
            activity.handler.sendMessage(msg);
        }
    }

}
