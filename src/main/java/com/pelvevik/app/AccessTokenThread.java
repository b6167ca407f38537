/*
 * Fetches a video play access token from the token service on a background thread and reports the
 * outcome to VideoPlayerActivity's handler as a message. Each attempt builds a signed GET request
 * from the current playable, app config and device id, then parses the JSON reply. On success it
 * stores the token, score stats and VIP state in shared static holders, sends one result message
 * and ends. Three known error codes end the thread with their own messages. A null reply or any
 * other code sends a generic failure message and retries, while exceptions retry without a
 * message.
 */
package com.pelvevik.app;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.stat.DeviceInfo;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AccessTokenThread extends Thread {
    final VideoPlayerActivity activity;

    AccessTokenThread(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        byte errCount = 6;
        // The cancel flag is reset at the start, so only a cancel set during this run stops it. It
        // is checked before each attempt, so a request and its sleep already under way still
        // finish.
        activity.accessTokenCancelled = false;
        // Up to six attempts, waiting five seconds after each failed one
        while (!activity.accessTokenCancelled && errCount > 0) {
            errCount = (byte) (errCount - 1);
            try {
                Logger.debug(VideoPlayerActivity.TAG, "getAccessTokenCount: " + errCount);
                // The millisecond timestamp sent as _ts is one of the signed parameters, so each
                // attempt gets a fresh signature.
                String sec = System.currentTimeMillis() + "";
                Map<String, String> sign = new HashMap<>();
                sign.put("mid", activity.currentPlayable.getShortTitle(true));
                sign.put("spid", AppConfig.partnerId);
                sign.put("plat", AppConfig.platform);
                sign.put("_ts", sec);
                sign.put("devid", DeviceInfo.deviceId);
                // The user token is added to the query, and so to the signature, only when a user
                // is logged in.
                if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                    sign.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
                }
                sign.put("act", "play");
                // The signature is computed over the same map as the query and appended after it
                // as _sign, so _sign itself is not signed.
                String url = com.branetec.vrclient.radar.profile.AppConfig.tokenUrl + NetUtils.buildQuery(sign, null) + "&_sign=" + NetUtils.buildSign(sign, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
                Logger.debug(VideoPlayerActivity.TAG, "getAccess_Token url: " + com.branetec.vrclient.radar.profile.AppConfig.tokenUrl);
                String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
                Logger.debug(VideoPlayerActivity.TAG, "getAccess_Token dataStr received: " + (dataStr != null));
                if (dataStr != null) {
                    JSONObject dataJson = new JSONObject(dataStr);
                    String json = NetUtils.getString("code", dataJson);
                    if ("200".equals(json)) {
                        // ret holds nested JSON text that is parsed a second time to reach
                        // access_token.
                        UserPrefs.lastAccount = NetUtils.getString("access_token", new JSONObject(NetUtils.getString("ret", dataJson)));
                        Logger.debug("", "UserInfo.video_access_token received: " + !TextUtils.isEmpty(UserPrefs.lastAccount));
                        String retatt = NetUtils.getString("att", dataJson);
                        // An empty value or the literal "[]" means no stats; "[]" is a JSON array
                        // and would fail JSONObject parsing, so both are skipped.
                        if (!TextUtils.isEmpty(retatt) && retatt.compareTo("[]") != 0) {
                            JSONObject att = new JSONObject(retatt);
                            ScoreInfo.setScore(NetUtils.getString("zanval", att), NetUtils.getString("score", att), NetUtils.getString("exp", att), NetUtils.getString("level", att), NetUtils.getString("ltitle", att), JsonUtils.optLong("extime", att, 0L));
                            Logger.debug(VideoPlayerActivity.TAG, "getAccess_Token ScoreInfo score: " + ScoreInfo.getScore() + " exp: " + ScoreInfo.getExp() + " level: " + ScoreInfo.getLevel() + " ltitle: " + ScoreInfo.getLTitle() + " zanval: " + ScoreInfo.getZanVal() + " extime: " + ScoreInfo.getExtime());
                        }
                        String costStr = NetUtils.getString("cost", dataJson);
                        int score = 0;
                        // score stays 0 when cost is empty or "[]"; otherwise it is score_n from
                        // the parsed cost object.
                        if (!(costStr.compareTo("") == 0 || costStr.compareTo("[]") == 0)) {
                            score = NetUtils.getInt("score_n", new JSONObject(costStr));
                            Logger.debug(VideoPlayerActivity.TAG, "getCostScoreToken score_n: " + score);
                        }
                        String vip = NetUtils.getString("vip", dataJson);
                        Logger.debug(VideoPlayerActivity.TAG, "getCostScoreToken vip: " + vip);
                        if (!TextUtils.isEmpty(vip)) {
                            JSONObject vipJson = new JSONObject(vip);
                            // A missing flag or stime defaults to 0, and lastSyncTime records when
                            // the VIP state was refreshed.
                            UserPrefs.vipFlag = JsonUtils.optInt("flag", vipJson, 0);
                            UserPrefs.vipTime = JsonUtils.optLong("stime", vipJson, 0L);
                            UserPrefs.lastSyncTime = System.currentTimeMillis();
                            Logger.debug(VideoPlayerActivity.TAG, "getCostScoreToken vipflag: " + UserPrefs.vipFlag + " stime:" + UserPrefs.vipTime);
                        }
                        boolean real_cost = JsonUtils.optBoolean("real_cost", dataJson, false);
                        // The success message carries real_cost as obj (false when absent) and the
                        // cost score as arg1. Returning ends the thread, so no further attempts
                        // run.
                        Message msg = new Message();
                        msg.what = 62;
                        msg.obj = Boolean.valueOf(real_cost);
                        msg.arg1 = score;
                        activity.handler.sendMessage(msg);
                        return;
                    }
                    String errmsg = NetUtils.getString("msg", dataJson);
                    Logger.debug(VideoPlayerActivity.TAG, "VideoDetailActivity getAccess_Token errmsg: " + errmsg + " code: " + json);
                    // These three codes end the thread, each with its own message; any other code
                    // falls through to the generic failure below and is retried.
                    if (json.equals(ResultCodes.CODE_3033)) {
                        activity.handler.sendEmptyMessage(64);
                        return;
                    } else if (json.equals(ResultCodes.CODE_3074)) {
                        activity.handler.sendEmptyMessage(65);
                        return;
                    } else if (json.equals(ResultCodes.CODE_3048)) {
                        activity.handler.sendEmptyMessage(66);
                        return;
                    }
                }
                // Reached for a null reply or an unrecognized code, once for each such attempt.
                activity.handler.sendEmptyMessage(63);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Thread.sleep(5000);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
