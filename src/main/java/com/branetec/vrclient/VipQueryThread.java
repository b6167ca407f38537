/*
 * Polls the order-query endpoint for the order in the activity's orderId until the server answers
 * 200, the attempts run out or the activity's destroyed flag is set. A 200 reply may carry an att
 * object, whose values update ScoreInfo and the UserPrefs VIP fields before message 16 is posted.
 * A non-200 reply on the last attempt posts 15 with the server msg. Every other way out posts 15
 * with no text. orderId and a logged-in user must be set before the thread starts, since each
 * request reads them.
 */
package com.branetec.vrclient;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.ScoreInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class VipQueryThread extends Thread {

    final MyVipActivity p;

    VipQueryThread(MyVipActivity activity) {
        super();
        p = activity;
    }

    @Override
    public void run() {
        try {
            int i = 0;
            do {
                // At most 5 attempts (i = 0 to 4), 5 s apart, so 4 sleeps, or about 20 s, fall
                // between the first and last attempt. A destroyed flag set elsewhere ends the loop
                // early.
                if (p.destroyed || i >= 5) {
                    break;
                }
                // Errors in one attempt are caught here, so a failed request or bad JSON costs
                // only that attempt, and the loop still sleeps and retries.
                try {
                    long now = System.currentTimeMillis();
                    // A fresh timestamp is taken on each attempt, so every request carries its own
                    // _ts and signature.
                    String timestamp = (new StringBuilder(String.valueOf(now))).toString();
                    Map<String, String> map = new HashMap();
                    map.put("id", p.orderId);
                    map.put("token", AppConfig.currentUser.token);
                    map.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
                    map.put("plat", com.branetec.vrclient.config.AppConfig.platform);
                    map.put("_ts", timestamp);
                    String url = (new StringBuilder(String.valueOf(AppConfig.queryOrderUrl))).append(NetUtils.buildQuery(map, null)).append("&_sign=").append(NetUtils.buildSign(map, AppConfig.signKey, "#")).toString();
                    Logger.debug(MyVipActivity.TAG, (new StringBuilder("doQuery url:")).append(AppConfig.queryOrderUrl).append("  ,tryTimes=").append(i).toString());
                    String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
                    Logger.debug(MyVipActivity.TAG, (new StringBuilder("doQuery \u8fd4\u56dedataStr: ")).append(dataStr).toString());
                    if (dataStr != null) {
                        JSONObject jsonobject = new JSONObject(dataStr);
                        String code = NetUtils.getString("code", jsonobject);
                        // A 200 ends polling whether or not data or att is present. Their content
                        // only decides whether the VIP fields change.
                        if ("200".equals(code)) {
                            String data = NetUtils.getString("data", jsonobject);
                            Logger.debug(MyVipActivity.TAG, (new StringBuilder("doQuery data: ")).append(data).toString());
                            if (!TextUtils.isEmpty(data)) {
                                String att = NetUtils.getString("att", new JSONObject(data));
                                Logger.debug("", (new StringBuilder("doQuery\u4E4B\u540E\u5F97\u5230\u7684att: ")).append(att).toString());
                                // An empty att, or the literal text [], skips the profile update
                                // but still reports success with 16.
                                if (!TextUtils.isEmpty(att) && att.compareTo("[]") != 0) {
                                    JSONObject attJson = new JSONObject(att);
                                    ScoreInfo.setScore(NetUtils.getString("zanval", attJson), NetUtils.getString("score", attJson), NetUtils.getString("exp", attJson), NetUtils.getString("level", attJson), NetUtils.getString("ltitle", attJson), JsonUtils.optLong("extime", attJson, 0L));
                                    // vipFlag becomes 200 only for a positive stime. With stime 0,
                                    // vipTime is overwritten with 0 while vipFlag keeps its
                                    // earlier value.
                                    UserPrefs.vipTime = JsonUtils.optLong("stime", attJson, 0L);
                                    UserPrefs.lastSyncTime = System.currentTimeMillis();
                                    if (UserPrefs.vipTime > 0L)
                                        UserPrefs.vipFlag = 200;
                                    Logger.debug(MyVipActivity.TAG, (new StringBuilder("doQuery vipflag: ")).append(UserPrefs.vipFlag).append(" stime:").append(UserPrefs.vipTime).toString());
                                }
                            }
                            p.handler.sendEmptyMessage(16);
                            return;
                        }
                        // On attempts 0 to 3, a non-200 reply falls through to the sleep and
                        // retries. Only attempt 4 reports it with the server msg.
                        if (4 == i) {
                            Message message = new Message();
                            message.what = 15;
                            message.obj = NetUtils.getString("msg", jsonobject);
                            p.handler.sendMessage(message);
                            return;
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The sleep also follows a failed last attempt. For example, a null reply at
                // attempt 4 waits 5 s, i becomes 5, and the loop exits to the plain 15.
                Thread.sleep(5000L);
                i++;
            } while (true);
        } catch (Exception loopException) {
            loopException.printStackTrace();
        }
        // Reached when attempts run out, destroyed is already set, or the sleep throws. In each case 15
        // is sent with no text.
        p.handler.sendEmptyMessage(15);
    }
}
