/*
 * Runs on a worker thread to request an access token for the activity's pending play or download
 * action, then reports the outcome to the activity's handler. It builds a parameter map from the
 * pending action, video id and selected levels, signs it with the shared key and issues an HTTP
 * GET to the token URL. On a "200" reply it writes the token, score, VIP data, cost levels and
 * quality into static state and the activity's videoInfo, then sends message 62.
 * ResultCodes.CODE_3047 sends 64 with a sort position, and other codes send 63 with the message
 * and code. A null body or any exception ends in a bare 63, and pendingAction, videoInfo and
 * handler are dereferenced, so they must be set before start().
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import java.io.InputStream;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class AccessTokenThread extends Thread {
    /**
     * Supplies every request input and receives every result; run() reads and writes its fields
     * from this worker thread.
     */
    final VideoDetailActivity activity;

    /**
     * 获取访问令牌
     */
    AccessTokenThread(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            long timestamp = System.currentTimeMillis();
            // Millisecond timestamp as a decimal string; it goes into the signed map, so the
            // signature covers it.
            String _ts = timestamp + "";

            Map<String, String> rawParams = new HashMap<>();
            String videoFileName = "";
            // Only the exact string "TVdownload" takes the multi-episode branch; "play" and any
            // other action request the id from getIdWithLevel(true).
            if (activity.pendingAction.equals("TVdownload")) {
                // With score text, the bare videoId is sent together with the adapter's selected
                // levels as JSON; without it, the activity's getTvDownloadVideoId() chooses the
                // id.
                if (activity.videoInfo.hasScoreText()) {
                    Logger.debug(VideoDetailActivity.TAG, "多集积分下载发送已选字段");
                    videoFileName = activity.videoId;
                    rawParams.put("mid", videoFileName);
                    String selectedLevelsJson = activity.videoLevelAdapter.getSelectedLevelsJson();
                    // page_str is left out when the selection JSON is null or empty, so no empty
                    // parameter is sent.
                    if (!TextUtils.isEmpty(selectedLevelsJson))
                        rawParams.put("page_str", selectedLevelsJson);
                } else {
                    videoFileName = activity.getTvDownloadVideoId();
                    rawParams.put("mid", videoFileName);
                }
            } else {
                videoFileName = activity.videoInfo.getIdWithLevel(true);
                rawParams.put("mid", videoFileName);
            }
            rawParams.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            rawParams.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            rawParams.put("_ts", _ts);
            rawParams.put("devid", DeviceInfo.deviceId);

            // The token parameter is added only when AppConfig.currentUser is non-null.
            if (AppConfig.currentUser != null) {
                rawParams.put("token", AppConfig.currentUser.token);
            }

            // Any action other than exactly "play", including "TVdownload", is sent to the server
            // as "download".
            String act = activity.pendingAction.equals("play") ? "play" : "download";
            rawParams.put("act", act);
            // Query and signature are both built from the same map after every parameter is in
            // place; a parameter put after these lines would be neither sent nor signed.
            String query = NetUtils.buildQuery(rawParams, null);
            String sign = NetUtils.buildSign(rawParams, AppConfig.signKey, "#");
            // _sign is appended after the query and is not itself part of the signed map.
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.tokenUrl
                    + query + "&_sign=" + sign;

            Logger.debug(VideoDetailActivity.TAG, "getAccess_Token url: " + com.branetec.vrclient.radar.profile.AppConfig.tokenUrl);
            InputStream data = NetUtils.httpGet(strurl);
            String dataStr = NetUtils.readResponse(data);
            Logger.debug(VideoDetailActivity.TAG, "getAccess_Token dataStr: " + dataStr);
            // A null body skips parsing and falls through to the bare 63 after the try block.
            if (dataStr != null) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                // 解析内容
                if ("200".equals(code)) {
                    JSONObject retJSONObject = new JSONObject(
                            NetUtils.getString("ret", jsonObject));
                    // The token goes into the static UserPrefs.lastAccount, where other code can
                    // read it; the log records only whether it is empty.
                    UserPrefs.lastAccount = NetUtils.getString("access_token", retJSONObject);
                    Logger.debug("", "UserInfo.video_access_token set: " + !TextUtils.isEmpty(UserPrefs.lastAccount));

                    String attStr = NetUtils.getString("att", jsonObject);
                    // att is parsed only when non-empty and not the literal "[]", because "[]" is
                    // an array and would throw as a JSONObject; a missing extime becomes 0.
                    if (!TextUtils.isEmpty(attStr) && attStr.compareTo("[]") != 0) {
                        JSONObject scoreInfo = new JSONObject(attStr);
                        ScoreInfo.setScore(NetUtils.getString("zanval", scoreInfo),
                                NetUtils.getString("score", scoreInfo),
                                NetUtils.getString("exp", scoreInfo),
                                NetUtils.getString("level", scoreInfo),
                                NetUtils.getString("ltitle", scoreInfo),
                                JsonUtils.optLong("extime", scoreInfo, 0));

                        Logger.debug(VideoDetailActivity.TAG, "getAccess_Token ScoreInfo score: " + ScoreInfo.getScore() + " exp: " + ScoreInfo.getExp()
                                + " level: " + ScoreInfo.getLevel() + " ltitle: " + ScoreInfo.getLTitle()
                                + " zanval: " + ScoreInfo.getZanVal()
                                + " extime: " + ScoreInfo.getExtime());
                    }

                    String costStr = NetUtils.getString("cost", jsonObject);
                    // Each score_p entry is cast to String and parsed, so it must be a numeric
                    // string such as "3"; a JSON number or non-numeric text throws and ends in the
                    // bare 63, after the token has already been stored.
                    if (costStr.compareTo("") != 0 && costStr.compareTo("[]") != 0) {
                        JSONObject costObj = new JSONObject(costStr);
                        JSONArray jsonarray = new JSONArray(NetUtils.getString("score_p", costObj));
                        for (int i = 0; i < jsonarray.length(); i++) {
                            int costlevel = Integer.parseInt((String) jsonarray.opt(i));
                            activity.videoInfo.selectedLevels.put(costlevel, costlevel);
                            Logger.debug(VideoDetailActivity.TAG, "getVideoCostInfo costlevel: " + costlevel);
                        }
                    }

                    String vipstr = NetUtils.getString("vip", jsonObject);
                    Logger.debug(VideoDetailActivity.TAG, "getAccess_Token vip: " + vipstr);
                    // VIP data is applied whenever vip is non-empty; a missing flag or stime
                    // becomes 0, and lastSyncTime records when this reply was applied.
                    if (!TextUtils.isEmpty(vipstr)) {
                        JSONObject vipobj = new JSONObject(vipstr);
                        UserPrefs.vipFlag = JsonUtils.optInt("flag", vipobj, 0);
                        UserPrefs.vipTime = JsonUtils.optLong("stime", vipobj, 0);
                        UserPrefs.lastSyncTime = System.currentTimeMillis();
                        Logger.debug(VideoDetailActivity.TAG, "getAccess_Token vipflag: " + UserPrefs.vipFlag + " stime:" + UserPrefs.vipTime);
                    }

                    // quality becomes -1 when the reply has no pt field.
                    activity.videoInfo.quality = JsonUtils
                            .optInt("pt", jsonObject, -1);

                    // Message 62 is posted only after all the state above has been written.
                    activity.handler.sendEmptyMessage(62);
                    return;
                } else {
                    String errmsg = NetUtils.getString("msg", jsonObject);
                    Logger.debug(VideoDetailActivity.TAG, "VideoDetailActivity getAccess_Token errmsg: " + errmsg + " code: " + code);
                    // For ResultCodes.CODE_3047 the ret object's sort_pos (0 if absent) is boxed
                    // as a Long into message 64, and the error message is not sent.
                    if (code.equals(ResultCodes.CODE_3047)) {
                        JSONObject retJSONObject = new JSONObject(
                                NetUtils.getString("ret", jsonObject));
                        long sort_pos = JsonUtils.optLong("sort_pos", retJSONObject, 0);
                        Message message = new Message();
                        message.what = 64;
                        message.obj = sort_pos;
                        activity.handler.sendMessage(message);
                        return;
                    }

                    Message message = new Message();
                    message.what = 63;
                    message.obj = errmsg;
                    // arg1 carries the numeric reply code; a non-numeric code throws here and is
                    // caught, so the bare 63 is sent without errmsg.
                    message.arg1 = Integer.parseInt(code + "");
                    activity.handler.sendMessage(message);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Carries no text and no code, unlike the 63 sent for a server error.
        activity.handler.sendEmptyMessage(63);
    }
}
