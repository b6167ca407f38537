/*
 * Sends one signed HTTP GET reporting an ad click, trying up to three times until the response
 * carries code "200". On success it stores the current total score, deletes the stored click for
 * the package, posts message 11 with the added score and broadcasts "update_ui" with the package
 * name. On any other outcome it posts message 12 with the last server "msg" text, which stays
 * empty when no response was parsed. Retrying stops once the manager is destroyed.
 */
package com.pelvevik.adapk.listener;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.ScoreAdInfo;
import com.branetec.vrclient.radar.profile.ScoreInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ScoreRequestThread extends Thread {
    final ScoreAdManager mgr;
    final ScoreAdInfo adInfo;
    ScoreRequestThread(ScoreAdManager mgr,ScoreAdInfo adInfo){
        super();
        this.mgr = mgr;
        this.adInfo = adInfo;
    }
    
    @Override
    public void run() {
        Logger.debug(ScoreAdManager.tag, "requestScore");
        String data = "";
        try {
            // The timestamp is fixed once, so every attempt sends the same URL and signature.
            long _ts = System.currentTimeMillis();
            Map<String,String> params = new HashMap<String,String>();
            params.put("plat", AppConfig.platform);
            params.put("_ts", _ts+"");
            params.put("token", com.branetec.vrclient.radar.profile.AppConfig.getToken());
            params.put("spid", AppConfig.partnerId);
            params.put("id", adInfo.id);
            // _sign is computed from the same params map that builds the query string, so the map
            // must not change after this line.
            String url = AppConfig.USER_MALL_GET_URL + NetUtils.buildQuery(params,null)+ "&_sign="+NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey,"#");

            // At most three attempts, with a 5 s wait only between them. A run that fails every
            // time therefore sleeps twice, about 10 s, plus request time.
            int tryNum = 3;
            while (tryNum > 0) {
                if(mgr.destroyed){
                    break;
                }
                try {
                    Logger.debug(ScoreAdManager.tag, "requestScore tryNum=" + tryNum);

                    String result = NetUtils.readResponse(NetUtils.httpGet(url));
                    Logger.debug(ScoreAdManager.tag, "requestScore data:" + result);

                    // A null response, a non-200 code or an exception in this attempt all fall
                    // through to the countdown below.
                    if (result != null) {
                        JSONObject jObject = new JSONObject(result);
                        String code = JsonUtils.getString("code", jObject);
                        // Read before the code check so the failure text of the last parsed
                        // response reaches message 12.
                        data = JsonUtils.getString("msg", jObject);
                        if("200".equals(code)){

                            JSONObject jRet = JsonUtils.optJSONObject("ret",jObject);
                            JSONObject jAdd = JsonUtils.optJSONObject("add",jRet);
                            String addScore = JsonUtils.getString("score",jAdd);
                            JSONObject cur = JsonUtils.optJSONObject("cur",jRet);
                            Logger.debug(ScoreAdManager.tag, "addScore=" + addScore);
                            // The stored total changes only when ret.cur.score is present and
                            // non-empty.
                            if(cur != null){
                                String scores = JsonUtils.getString("score",cur);
                                if(!TextUtils.isEmpty(scores)){
                                    ScoreInfo.setScores(scores);
                                }
                            }
                            Logger.debug(ScoreAdManager.tag, "addScore=" + addScore);
                            if (!TextUtils.isEmpty(addScore) && TextUtils.isDigitsOnly(addScore)) {
                                adInfo.score = "";
                            }
                            // The stored click is removed only after the server accepts it, so a
                            // failed request leaves it in AdClickStore.
                            AdClickStore.deleteRecord(mgr.context,adInfo.packageName);
                            // After destroy, neither the toast nor the broadcast happens, although
                            // the record has already been deleted.
                            if(mgr.handler != null){
                                Message msg = mgr.handler.obtainMessage(11);
                                msg.obj = addScore;
                                msg.sendToTarget();
                                if(mgr.context != null){
                                    Intent loginStateIntent = new Intent("update_ui");
                                    loginStateIntent.putExtra("pack",adInfo.packageName);
                                    mgr.context.sendBroadcast(loginStateIntent);
                                }
                            }
                            // Returning here skips the failure message posted after the loop.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tryNum--;
                if(tryNum > 0){
                    // An InterruptedException here escapes to the outer catch. That ends the
                    // retries, and message 12 is still posted.
                    Thread.sleep(5 * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after every attempt fails, after destroy breaks the loop, or after an exception
        // outside an attempt.
        if(mgr.handler != null){
            Message msg = mgr.handler.obtainMessage(12);
            msg.obj = data;
            msg.sendToTarget();
        }
    }
}
