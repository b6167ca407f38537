/*
 * Runs one nickname change request on a background thread and reports the result through the
 * owner's callback on that same thread. It sends an HTTP GET whose query carries the URL-encoded
 * nick, timestamp and token, plus a signature over the same fields built with the raw nick, then
 * parses the JSON reply. On code 200 it stores the returned nick in memory and in UserPrefs and
 * may refresh ScoreInfo; other codes and failures map to the session, server or network callbacks.
 */
package com.branetec.vrclient.radar.profile;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.UserPrefs;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class NickSubmitThread extends Thread {
    final NickDialog owner;
    final String nick;

    NickSubmitThread(NickDialog owner, String nick) {
        this.owner = owner;
        this.nick = nick;
    }

    @Override
    public void run() {
        try {
            System.out.println("修改名称name: " + nick);
            // The nick is URL-encoded before it goes into the query's data JSON; the signed set
            // below uses the unencoded nick, so the two maps differ only in that field.
            String uniName = URLEncoder.encode(nick, "UTF-8");
            String nickJson = owner.buildNickJson(uniName);
            String token = AppConfig.currentUser.token;
            // Both maps share one timestamp, so the signed _ts matches the one sent.
            String ts = System.currentTimeMillis() + "";

            Map<String, String> mapG = new HashMap<String, String>();
            mapG.put("data", nickJson);
            mapG.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            mapG.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            mapG.put("_ts", ts);
            mapG.put("token", token);

            Map<String, String> mapS = new HashMap<String, String>();
            mapS.put("data", owner.buildNickPayload(nick));
            mapS.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            mapS.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            mapS.put("_ts", ts);
            mapS.put("token", token);
            // mapG becomes the query string and mapS only feeds the signature, which is computed
            // with AppConfig.signKey and "#" and appended last as _sign.
            String query = NetUtils.buildQuery(mapG, null) + "&_sign=" + NetUtils.buildSign(mapS, AppConfig.signKey, "#");
            String urlStr = AppConfig.modifyInfoUrl + query;
            System.out.println("ModifyData:" + urlStr);

            String dataStr = NetUtils.readResponse(NetUtils.httpGet(urlStr));

            System.out.println("ModifyData返回dataStr: " + dataStr);
            if (null != dataStr) {
                // 请求数据成功
                JSONObject jobj = new JSONObject(dataStr);
                String resCode = NetUtils.getString("code", jobj);
                if ("200".equals(resCode)) {
                    String info = NetUtils.getString("info", jobj);
                    // info is itself a JSON string, so it is parsed a second time to read the
                    // confirmed unick.
                    JSONObject infojobj = new JSONObject(info);
                    String unick = NetUtils.getString("unick", infojobj);
                    // 更新账号昵称
                    AppConfig.currentUser.nick = unick;
                    // 保存昵称
                    UserPrefs.setNick(owner.context, AppConfig.currentUser.nick);
                    Logger.debug("", "ModifyData从文件得到的账户: "
                            + UserPrefs.getPhone(owner.context) + " 密码" + "******");
                    Logger.debug("", "ModifyData保存昵称之后得到得到的昵称: " + UserPrefs.getNick(owner.context));

                    String att = NetUtils.getString("att", jobj);
                    System.out.println("ModifyData存昵称之后得到的att: " + att);
                    // att is skipped when it is empty or the literal "[]"; otherwise its fields
                    // replace ScoreInfo's values in memory, with extime defaulting to 0, and
                    // nothing is saved to preferences.
                    if (!TextUtils.isEmpty(att) && att.compareTo("[]") != 0) {
                        JSONObject attJobj = new JSONObject(att);
                        ScoreInfo.setScore(NetUtils.getString("zanval", attJobj), NetUtils.getString("score", attJobj),
                                NetUtils.getString("exp", attJobj), NetUtils.getString("level", attJobj),
                                NetUtils.getString("ltitle", attJobj), JsonUtils.optLong("extime", attJobj, 0L));
                    }
                    // 返回成功
                    owner.callback.onSuccess();
                } else if (resCode.equals(ResultCodes.CODE_3033)) {
                    owner.callback.onSessionExpired();
                } else {
                    // 错误信息
                    String errorMsg = NetUtils.getString("msg", jobj);
                    owner.callback.onServerError(errorMsg);
                }
            } else {
                // 网络错误
                owner.callback.onNetworkError();
            }
        } catch (Exception e) {
            // Any exception, including a reply that is not valid JSON, also ends in onNetworkError
            // rather than onServerError.
            e.printStackTrace();
            owner.callback.onNetworkError();
        }
    }
}
