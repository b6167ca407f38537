/*
 * Publishes a post on a worker thread. It signals message 3 to PostMessageActivity's handler,
 * builds the post JSON through the activity, and POSTs it to shareUrl with a signed query. The
 * reply's code picks the message: 1 with the stat value on success, 5 with the server msg on
 * errors, and 55 for CODE_3033. Message 4 is sent when there is no reply or anything throws. A
 * successful reply may also carry an att block that updates ScoreInfo.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;
import com.branetec.vrclient.radar.profile.ScoreInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布帖子 类
 *
 */
class PostSendThread extends Thread {
    final PostMessageActivity activity;
    PostSendThread(PostMessageActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            // Message 3 goes out before any network work, so the handler hears of the start even
            // if building or sending fails.
            activity.handler.sendEmptyMessage(3);

            String data = activity.buildPostJson();

            String timestamp = "" + System.currentTimeMillis();
            //生成的表单 参数
            Map paramap = new HashMap();
            paramap.put("token", AppConfig.currentUser.token);
            paramap.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            paramap.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            paramap.put("_ts",timestamp);
            //签名后的url
            String url = AppConfig.shareUrl + NetUtils.buildQuery(paramap, null)+"&_sign="+NetUtils.buildSign(paramap, AppConfig.signKey,"#");

            // 只记录基础地址，避免把token写入日志
            Logger.info(PostMessageActivity.TAG,"sendShareMsg url :"+AppConfig.shareUrl);
            Logger.info(PostMessageActivity.TAG,"数据data: "+data);
            // Only the four query parameters are signed; the post JSON in data travels as the POST
            // body and is not part of the signature.
            String result = NetUtils.readResponse(NetUtils.httpPost(url, data));

            System.out.println("发布帖子之后的数据: " + result);
            Logger.log("发布帖子之后的数据: " + result);

            if (result != null) {
                JSONObject jsonObject = new JSONObject(result);
                String code = NetUtils.getString("code", jsonObject);
                // A 200 code with an empty msg is the only success path. A 200 with a non-empty
                // msg is treated as an error and sends 5.
                if("200".equals(code)){
                    String msg = NetUtils.getString("msg", jsonObject);
                    if (msg.compareTo("") == 0) {
                        // ret holds a JSON object as a string, so it is read as text and parsed
                        // again to get mid and stat.
                        String ret = NetUtils.getString("ret", jsonObject);
                        JSONObject rtnObject = new JSONObject(ret);
                        String mid = NetUtils.getString("mid", rtnObject);
                        String stat = NetUtils.getString("stat", rtnObject);
                        String att = NetUtils.getString("att", jsonObject);

                        System.out.println("发布帖子的att: " + att);
                        // att is skipped when it is empty or the literal empty array "[]".
                        // Otherwise it is parsed as an object and its fields go to
                        // ScoreInfo.setScore, with extime defaulting to 0.
                        if(!TextUtils.isEmpty(att)&&att.compareTo("[]")!=0){
                            JSONObject blockObject = new JSONObject(att);
                            String zanval = NetUtils.getString("zanval", blockObject);
                            String score = NetUtils.getString("score", blockObject);
                            String exp = NetUtils.getString("exp", blockObject);
                            String level = NetUtils.getString("level", blockObject);
                            String ltitle = NetUtils.getString("ltitle", blockObject);
                            long extime = JsonUtils.optLong("extime", blockObject, 0);
                            ScoreInfo.setScore(zanval,score,exp,level,ltitle,extime);
                        }

                        Message msg1 = new Message();
                        msg1.what = 1;
                        msg1.obj = stat;
                        activity.handler.sendMessage(msg1);
                    } else {
                        Message msg1 = new Message();
                        msg1.what = 5;
                        msg1.obj = msg;
                        activity.handler.sendMessage(msg1);
                    }
                } else if (code.equals(ResultCodes.CODE_3033)){
                    activity.handler.sendEmptyMessage(55);
                    return;
                } else {
                    String msg = NetUtils.getString("msg", jsonObject);
                    Message msg1 = new Message();
                    msg1.what = 5;
                    msg1.obj = msg;
                    activity.handler.sendMessage(msg1);
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only for a null reply or a caught exception, since every parsed reply returns
        // above.
        activity.handler.sendEmptyMessage(4);
    }
}
