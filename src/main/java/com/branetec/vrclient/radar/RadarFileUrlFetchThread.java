/*
 * Fetches, on a background thread, a download address for one file and reports the result to the
 * user-file activity's handler. It signs the viewed user's id, the session token, the partner and
 * platform ids and a millisecond timestamp into the query, posts the file's JSON description and
 * parses the reply. Code 200 sends message 11 with the url, ResultCodes.CODE_3033 sends 56, other
 * codes send 12 with the server's text, and an empty reply or any exception ends in a bare 12.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RadarFileUrlFetchThread extends Thread {
    final
    RadarUserFileActivity activity;
    final
    FileItem fileItem;
    RadarFileUrlFetchThread(RadarUserFileActivity activity,FileItem fileItem){
        this.activity=activity;
        this.fileItem=fileItem;
    }
    @Override
    public void run() {
        try {
            // The current time in milliseconds becomes the _ts parameter, so the signed parameter
            // set differs on each request.
            String nonce = System.currentTimeMillis()+"";
            String fileJson = activity.buildFileJson(fileItem);
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", activity.userId);
            params.put("token", AppConfig.currentUser.token);
            params.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            params.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            params.put("_ts", nonce);
            // _sign is computed by NetUtils.buildSign over the same params map that builds the
            // query, so a parameter added after this point would be in neither.
            String strUrl = com.branetec.vrclient.radar.profile.
                    AppConfig.addUploadTaskUrl+NetUtils.buildQuery(params, null)+
                    "&_sign="
                    +NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            // only the base address is logged, the query carries the session token
            Logger.debug(RadarUserFileActivity.TAG,"getDownUrl url :" + AppConfig.addUploadTaskUrl);
            Logger.debug(RadarUserFileActivity.TAG,"getDownUrl数据data: "+ fileJson  );

            final String dataStr =  NetUtils.readResponse(NetUtils.httpPost(strUrl,  fileJson  )) ;
            Logger.debug(RadarUserFileActivity.TAG,"getDownUrl收到数据dataStr: "+dataStr);
            if(!TextUtils.isEmpty(dataStr)){
                JSONObject jsonObject=new JSONObject(dataStr);
                String code=NetUtils.getString("code",jsonObject);
                if("200".equals(code)) {
                    String dd=NetUtils.getString("ret",jsonObject);
                    // ret holds a JSON object encoded as a string, so it is parsed a second time
                    // to reach url.
                    JSONObject jodd=new JSONObject(dd);

                    String downLoadUrl = NetUtils.getString("url", jodd);
                    Message msg=new Message();
                    msg.obj=downLoadUrl;
                    msg.what=11;
                    activity.handler.sendMessage(msg);
                    // Each branch returns so only one message reaches the handler; leaving the if
                    // without returning sends the generic 12 instead.
                    return;
                } else if(code.equals(ResultCodes.CODE_3033))
                {
                    activity.handler.sendEmptyMessage(56);
                    return;
                } else{
                    Message msg=new Message();
                    msg.what=12;
                    msg.obj=NetUtils.getString("msg",jsonObject);
                    activity.handler.sendMessage(msg);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(12);
    }
}
