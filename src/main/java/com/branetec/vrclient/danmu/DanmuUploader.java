/*
 * Runs on its own thread, started by LocalDanmu.uploadLocalDanmu with the JSON strings read from
 * the danmu preferences store. Each string is parsed and rebuilt into one JSON array that becomes
 * the POST body sent to saveBarrageUrl with a signed query of token, spid, plat and _ts. The list
 * is only read here, and the sent part is passed on to LocalDanmu for removal.
 */
package com.branetec.vrclient.danmu;

import android.content.Context;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends stored danmu in one POST. Removes the sent entries from the local store when the response
 * code is "200", and clears the whole store on any exception.
 */
final class DanmuUploader
        extends Thread {
    final List    danmuList;
    final Context context;

    DanmuUploader(List list, Context context) {
        this.danmuList = list;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            JSONArray jsonarray = new JSONArray();

            for (int i = 0; i < danmuList.size(); i++) {
                // Each element must be a JSON object string; one malformed entry throws here and
                // sends the whole upload to the catch below.
                JSONObject jsonobject = new JSONObject((String) danmuList.get(i));
                String id = NetUtils.getString(LocalDanmu.midKey, jsonobject);
                String time = NetUtils.getString(LocalDanmu.timeKey, jsonobject);
                String msg = NetUtils.getString(LocalDanmu.txtKey, jsonobject);
                // Copying only the three keys into a fresh object keeps any other stored keys out
                // of the request body.
                JSONObject jsonobject1 = new JSONObject();
                jsonobject1.put(LocalDanmu.midKey, id);
                jsonobject1.put(LocalDanmu.timeKey, time);
                jsonobject1.put(LocalDanmu.txtKey, msg);
                jsonarray.put(jsonobject1);
                Logger.debug(LocalDanmu.TAG, "sendDanmuLoginSuc id: " + id + " time: " + time + " txt: " + msg);

                // The break comes after adding index maxCount, so at most 100 entries are sent. A
                // success removes only those, so any beyond the first 100 stay for the next upload.
                if (i == LocalDanmu.maxCount) {
                    break;
                }
            }

            String jsonArrayStr = jsonarray.toString();
            // _ts is the current time in milliseconds as a decimal string.
            String curTime = "" + System.currentTimeMillis();

            Map<String, String> saveBarrageUrlParams = new HashMap<String, String>();
            saveBarrageUrlParams.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            saveBarrageUrlParams.put("spid", AppConfig.partnerId);
            saveBarrageUrlParams.put("plat", AppConfig.platform);
            saveBarrageUrlParams.put("_ts", curTime);

            // _sign is built from the same map as the query, so every parameter has to be in the
            // map before this line.
            String saveBarrageUrl = com.branetec.vrclient.radar.profile.AppConfig.saveBarrageUrl + NetUtils.buildQuery(saveBarrageUrlParams, null)
                    + "&_sign=" + NetUtils.buildSign(saveBarrageUrlParams, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

            // 地址中带有token，只记录不带参数的地址
            Logger.debug(LocalDanmu.TAG, "sendDanmuLoginSuc url :" + com.branetec.vrclient.radar.profile.AppConfig.saveBarrageUrl);
            Logger.debug(LocalDanmu.TAG, "sendDanmuLoginSuc数据data: " + jsonArrayStr);
            String saveBarrageResult = NetUtils.readResponse(NetUtils.httpPost(saveBarrageUrl, jsonArrayStr));
            Logger.debug(LocalDanmu.TAG, "sendDanmuLoginSuc收到数据dataStr: " + saveBarrageResult);

            // 上传成功删除本地弹幕文件
            if (!TextUtils.isEmpty(saveBarrageResult)) {
                JSONObject jsonObject = new JSONObject(saveBarrageResult);
                String code = NetUtils.getString("code", jsonObject);
                if ("200".equals(code)) {
                    // The array was filled from index 0 in list order, so its length picks out
                    // exactly the sent strings; with 150 stored, subList(0, 100) is removed and 50
                    // remain.
                    LocalDanmu.removeLocalDanmu(context, danmuList.subList(0, jsonarray.length()));
                    Logger.debug(LocalDanmu.TAG, "后台存储成功后删除本地弹幕文件");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LocalDanmu.clearLocalDanmu(context);
            Logger.debug(LocalDanmu.TAG, "出错删除本地存储弹幕文件1");
            return;
        }
    }
}
