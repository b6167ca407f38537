/*
 * Sends a report about activity.targetMid with the selected reason as a signed GET request on a
 * worker thread. The outcome goes to ComplaintActivity's handler as a message code: 10 or 12 on
 * success, 55 for CODE_3033, and 12 or 11 for other errors. Code 11 is also sent when there is no
 * response or anything throws.
 */
package com.branetec.vrclient.radar;

import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 举报 类
 *
 */
class ComplaintSendThread extends Thread {
    final ComplaintActivity activity;
    ComplaintSendThread(ComplaintActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        try {
            String timestamp = "" + System.currentTimeMillis();
            String mids=activity.targetMid;
            String data = activity.selectedReason;
            // Only the query copy of the reason is URL-encoded. The signing map below gets the raw
            // text, and both maps share one timestamp, so the signature is computed over the
            // unencoded values.
            String encodeData = URLEncoder.encode(data,"UTF-8");
            //生成的表单 参数
            Map paramap = new HashMap();
            paramap.put("mid", mids);
            paramap.put("spid",AppConfig.partnerId);
            paramap.put("plat", AppConfig.platform);
            paramap.put("_ts", timestamp);
            paramap.put("txt", encodeData);
            paramap.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);

            //签名参数
            Map paramsign = new HashMap();
            paramsign.put("mid", mids);
            paramsign.put("spid",AppConfig.partnerId);
            paramsign.put("plat", AppConfig.platform);
            paramsign.put("_ts", timestamp);
            paramsign.put("txt", data);
            paramsign.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);

            //签名后的url
            String strurl = com.branetec.vrclient.radar.profile.AppConfig.reportUrl+ NetUtils.buildQuery(paramap, null)+"&_sign="
                    + NetUtils.buildSign(paramsign, com.branetec.vrclient.radar.profile.AppConfig.signKey,"#");

            // 只输出基础地址，避免把token写入日志
            System.out.println("sendComplaintMsg strurl :" + com.branetec.vrclient.radar.profile.AppConfig.reportUrl);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(strurl));

            System.out.println("sendComplaintMsg dataStr " + dataStr);
            if (dataStr != null) {
                JSONObject jsonObject = new JSONObject(dataStr);

                String code = NetUtils.getString("code", jsonObject);
                String msg = NetUtils.getString("msg", jsonObject);

                // With code 200, an empty msg sends 10 and a non-empty msg sends 12 carrying the
                // server text.
                if("200".equals(code)){
                    if (msg.compareTo("") == 0) {
                        activity.handler.sendEmptyMessage(10);
                    } else if(msg.compareTo("")!=0) {
                        Message msg1 = new Message();
                        msg1.what = 12;
                        msg1.obj = msg;
                        activity.handler.sendMessage(msg1);
                    }
                } else if (code.equals(ResultCodes.CODE_3033)){
                    activity.handler.sendEmptyMessage(55);
                    return;
                } else {
                    //其它错误
                    if (msg.compareTo("") != 0) {
                        Message msg1 = new Message();
                        msg1.what = 12;
                        msg1.obj = msg;
                        activity.handler.sendMessage(msg1);
                    } else {
                        activity.handler.sendEmptyMessage(11);
                    }
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the response is null or an exception was caught, since every parsed
        // response returns above.
        activity.handler.sendEmptyMessage(11);
    }
}
