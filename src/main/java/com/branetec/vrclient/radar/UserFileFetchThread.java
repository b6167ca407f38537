/*
 * Downloads, on a background thread, the list of files a radar user shares and hands it to
 * RadarUserFileActivity's handler. It signs the user id, session token, partner and platform ids
 * and a timestamp, and issues a GET to shareListUrl. On code 200 it turns each element of ret.data
 * into a FileItem, sorted with FileItemComparator. The handler receives 1 with the list, 3 for an
 * empty list, 55 for ResultCodes.CODE_3033, 2 with the server message for other codes, and a bare
 * 2 when the reply is null or anything throws.
 */
package com.branetec.vrclient.radar;

import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.FileItemComparator;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class UserFileFetchThread extends Thread {
    final RadarUserFileActivity activity;
    UserFileFetchThread(RadarUserFileActivity activity){
        this.activity=activity;
    }
    @Override
    public void run() {
        try {
            String nonce = System.currentTimeMillis()+"";
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", activity.userId);
            // currentUser is dereferenced without a check, so this thread expects a logged-in
            // user; without one the NullPointerException is caught and a bare 2 is sent.
            params.put("token", AppConfig.currentUser.token);
            params.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            params.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            params.put("_ts", nonce);
            String strUrl = com.branetec.vrclient.radar.profile.
                    AppConfig.shareListUrl+ NetUtils.buildQuery(params, null)+"&_sign="
                    +NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            // only the base address is logged, the query carries the session token
            Logger.debug(RadarUserFileActivity.TAG, "getUserFileFromNet url:"+AppConfig.shareListUrl);
            final String dataStr = NetUtils.readResponse(NetUtils.httpGet(strUrl));
            Logger.debug(RadarUserFileActivity.TAG,"getUserFileFromNet返回dataStr: " + dataStr);
            if(dataStr!=null) {
                List<FileItem> list = new ArrayList<FileItem>();
                JSONObject jo = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jo);
                if("200".equals(code))
                {
                    String dd = NetUtils.getString("ret", jo);
                    // ret and data are both JSON carried as strings, so each is parsed again: ret
                    // into an object, then data into an array.
                    JSONObject jodd = new JSONObject(dd);
                    String jsonData = NetUtils.getString("data",
                            jodd);
                    JSONArray array = new JSONArray(jsonData);
                    for (int i = 0; i < array.length(); i++) {
                        // opt(i) is cast to JSONObject, so an element of another type throws and
                        // aborts the whole list.
                        JSONObject jo2 = (JSONObject) array.opt(i);
                        FileItem fileItem = new FileItem();
                        // Each field is read with the third argument as its fallback value: empty
                        // strings for text, 0 for size and modify time, and "0" for vtype.
                        fileItem.name = JsonUtils.optString(
                                "fname", jo2, "");
                        fileItem.fileType = JsonUtils.optString("type",
                                jo2, "");
                        fileItem.sign = JsonUtils.optString("sign",
                                jo2, "");
                        fileItem.size = JsonUtils.optLong("fsize",
                                jo2, 0L);
                        fileItem.path = JsonUtils.optString("path",
                                jo2, "");
                        fileItem.time = JsonUtils
                                .optLong("modifytime", jo2, 0L);
                        fileItem.vtype=JsonUtils.optString("vtype",jo2,"0");
                        String jsimgstr = JsonUtils
                                .optString("imgs", jo2, "");
                        Logger.debug(RadarUserFileActivity.TAG,
                                "imgs: " + jsimgstr);
                        // imgs is itself a JSON array held as a string; an empty value leaves
                        // imageUrls as it is, and each element is cast to String.
                        if (!TextUtils.isEmpty(jsimgstr)) {
                            JSONArray jsimgurl = new JSONArray(
                                    jsimgstr);
                            for (int k = 0; k < jsimgurl.length(); k++) {
                                fileItem.imageUrls.add((String) jsimgurl
                                        .opt(k));
                                Logger.debug(
                                        RadarUserFileActivity.TAG,
                                        "RadarUser (String)jsimgurl.opt(k): "
                                                + (String) jsimgurl
                                                .opt(k));
                            }
                        }
                        list.add(fileItem);
                    }

                    Logger.debug(RadarUserFileActivity.TAG,
                            "getUserFileFromNet list.size(): " + list.size());
                    if(list.size()>0){
                        // The list is sorted here on the worker thread before it is handed over,
                        // so the handler only copies items already in order.
                        Collections.sort(list,new FileItemComparator());
                        Message msg=new Message();
                        msg.what=1;
                        msg.obj=list;
                        activity.handler.sendMessage(msg);
                    } else{
                        activity.handler.sendEmptyMessage(3);
                    }
                } else if(code.equals(ResultCodes.CODE_3033))
                {
                    // This code sends 55, which makes the handler finish the activity before going
                    // to login, unlike the 56 used by RadarFileUrlFetchThread.
                    activity.handler.sendEmptyMessage(55);
                } else{
                    Message msg=new Message();
                    msg.what=2;
                    msg.obj=NetUtils.getString("msg", jo);
                    activity.handler.sendMessage(msg);
                }
                // Returning after any parsed reply leaves the trailing bare 2 for null replies and
                // exceptions only.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.sendEmptyMessage(2);
    }
}
