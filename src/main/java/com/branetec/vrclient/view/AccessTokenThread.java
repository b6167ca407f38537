/*
 * Polls the server for a play token while the queue dialog is open, and reports each outcome to
 * the dialog's handler. The runnable shares mediaId, type, tokenDone and handler with the
 * PlayQueueDialog it was built with. The dialog's dismissDialog or clearInstance set tokenDone to
 * stop the loop. Each pass signs a request and parses the JSON reply. It then either posts ready
 * (62) or retry (65) and returns, or posts a queue position (64) or an error (63) and polls again
 * after five seconds.
 */
package com.branetec.vrclient.view;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AccessTokenThread implements Runnable {
    final PlayQueueDialog owner;

    AccessTokenThread(final PlayQueueDialog d) {
        owner = d;
    }

    @Override
    public void run() {
        // Reset so the loop below keeps running until the owning dialog sets tokenDone again
        // through dismissDialog or clearInstance.
        owner.tokenDone = false;
        try {
            // One-second delay before the first request.
            Thread.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (true) {
            // Checked once per pass, so a stop takes effect only after the current request and the
            // five-second sleep have finished.
            if (owner.tokenDone) {
                break;
            }
            try {
                Logger.info(PlayQueueDialog.TAG, "startGetAccessTokenThread running");

                // Millisecond timestamp sent as _ts and included in the signed parameters.
                String timestamp = System.currentTimeMillis() + "";

                String mid = owner.mediaId;

                Map<String, String> params = new HashMap<String, String>();
                params.put("mid", mid);
                params.put("spid", AppConfig.partnerId);
                params.put("plat", AppConfig.platform);
                params.put("_ts", timestamp);
                params.put("devid", DeviceInfo.deviceId);
                // The token parameter is present only when a user is logged in; otherwise the
                // request is signed without it.
                if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                    params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
                }
                params.put("act", "play");

                // The query string and the signature are both built from this map at this point,
                // using signKey with "#" as separator, so every parameter must be put before these
                // two calls.
                String signStr = NetUtils.buildQuery(params, null);
                String signKey = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
                // tokenUrl is joined directly to the query, and the signature goes last as _sign.
                String totalUrl = com.branetec.vrclient.radar.profile.AppConfig.tokenUrl + signStr + "&_sign=" + signKey;
                Logger.debug(PlayQueueDialog.TAG, "getAccess_Token url: " + com.branetec.vrclient.radar.profile.AppConfig.tokenUrl);
                InputStream is = NetUtils.httpGet(totalUrl);
                String tv = NetUtils.readResponse(is);
                Logger.debug(PlayQueueDialog.TAG, "playQueue getAccess_Token dataStr received: " + (tv != null));
                // A null response skips parsing and falls through to the five-second wait and
                // another attempt.
                if (tv != null) {
                    JSONObject json = new JSONObject(tv);
                    String code = NetUtils.getString("code", json);
                    // Code "200" means the token was granted. The access_token inside ret is
                    // stored in UserPrefs.lastAccount for type "video" or "post"; any other type
                    // leaves it unchanged.
                    if ("200".equals(code)) {
                        JSONObject obj = new JSONObject(NetUtils.getString("ret",
                                json));
                        if (owner.type.equals("video")) {
                            UserPrefs.lastAccount = NetUtils.getString("access_token", obj);
                            Logger.debug("","UserInfo.video_access_token updated");
                        } else if(owner.type.equals("post")){
                            UserPrefs.lastAccount = NetUtils.getString("access_token", obj);
                            Logger.debug("","UserInfo.video_access_token updated");
                        }
                        String att_str = NetUtils.getString("att", json);
                        // att may be missing, empty or the literal "[]". Only an object is parsed
                        // into ScoreInfo, with extime defaulting to 0 when absent.
                        if (!TextUtils.isEmpty(att_str) && att_str.compareTo("[]") != 0) {
                            JSONObject json_att = new JSONObject(att_str);
                            ScoreInfo.setScore(
                                    NetUtils.getString("zanval", json_att),
                                    NetUtils.getString("score", json_att),
                                    NetUtils.getString("exp", json_att),
                                    NetUtils.getString("level", json_att),
                                    NetUtils.getString("ltitle", json_att),
                                    JsonUtils.optLong("extime", json_att, 0));
                            Logger.debug(PlayQueueDialog.TAG,
                                    "getAccess_Token ScoreInfo score: "
                                            + ScoreInfo.getScore() + " exp: "
                                            + ScoreInfo.getExp() + " level: "
                                            + ScoreInfo.getLevel() + " ltitle: "
                                            + ScoreInfo.getLTitle() + " zanval: "
                                            + ScoreInfo.getZanVal() + " extime: "
                                            + ScoreInfo.getExtime());
                        }
                        // ready
                        owner.handler.sendEmptyMessage(62);
                        // Returning ends the thread after the ready message; QueueHandler then
                        // calls onReady and dismisses the dialog.
                        return;

                    } else {
                        String errmsg = NetUtils.getString("msg", json);
                        Logger.debug(PlayQueueDialog.TAG, "getAccess_Token errmsg: " + errmsg + "code: " + code);

                        // Code 3047 means the request is still queued. sort_pos (0 if missing) is
                        // posted as message 64, and the loop keeps polling; for example, sort_pos
                        // 12 makes the dialog show 12.
                        if (code.equals(ResultCodes.CODE_3047)) {
                            JSONObject js = new JSONObject(NetUtils.getString("ret", json));
                            int queuenumber = JsonUtils.optInt("sort_pos", js, 0);
                            Logger.debug(PlayQueueDialog.TAG, "3047排队操作1 queuenum第: " + queuenumber);

                            // queue position
                            Message msg = new Message();
                            msg.what = 64;
                            msg.arg1 = queuenumber;
                            owner.handler.sendMessage(msg);


                            Logger.debug(PlayQueueDialog.TAG, "3047排队操作2 queuenum第: " + queuenumber);
                        } else if (code.equals(ResultCodes.CODE_3074)) {
                            // queue retry
                            Message msg = new Message();
                            msg.what = 65;
                            msg.obj = errmsg;
                            owner.handler.sendMessage(msg);
                            // Code 3074 ends polling: message 65 makes QueueHandler call onCancel
                            // and dismiss the dialog.
                            return;
                        } else {
                            // error
                            Message msg = new Message();
                            // Any other code posts the server's msg for a toast, and the loop then
                            // retries after five seconds.
                            msg.what = 63;
                            msg.obj = errmsg;
                            owner.handler.sendMessage(msg);
                        }
                    }
                }
            } catch (Exception e) {
                // Network and JSON failures are only printed; the loop retries after the sleep.
                e.printStackTrace();
            }
            try {
                Thread.sleep(5000);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        Logger.info(PlayQueueDialog.TAG, "getAccessTokenThread end");
    }
}
