/*
 * Background thread that asks the TV gateway (act=mydev) for the user's devices, posting the
 * activity's token JSON with the usual signed query of act, spid, plat and timestamp. Each entry
 * in the returned data array becomes a DeviceType appended to the activity's tvDevices list. The
 * handler gets one result message: 85 when the list is non-empty and 86 for CODE_3033. It gets 90
 * for CODE_3078, and 87 for an empty list, any other code, an empty response or an exception.
 */
package com.branetec.vrclient;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.DeviceType;
import com.branetec.vrclient.radar.profile.ResultCodes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class TvDeviceListThread extends Thread {
    final VideoDetailActivity activity;

    TvDeviceListThread(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String data = activity.buildTokenJson();
            String time = "" + System.currentTimeMillis();
            Map map = new HashMap();
            map.put("act", "mydev");
            map.put("spid", AppConfig.partnerId);
            map.put("plat", AppConfig.platform);
            map.put("_ts", time);
            String url = com.branetec.vrclient.radar.profile.AppConfig.tvGateUrl +
                    NetUtils.buildQuery(map, null) + "&_sign=" +
                    NetUtils.buildSign(map, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");

            Logger.info(VideoDetailActivity.TAG, "getTVDeviceslist url :" + url);
            Logger.info(VideoDetailActivity.TAG, "数据data: " + data);
            String dataStr = NetUtils.readResponse(NetUtils.httpPost(url, data));
            Logger.info(VideoDetailActivity.TAG, "getTVDeviceslist收到数据dataStr: " + dataStr);
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject jsonObject = new JSONObject(dataStr);
                String code = NetUtils.getString("code", jsonObject);
                if ("200".equals(code)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    // Nothing here clears tvDevices, so the size check below also counts any
                    // entries already in the list before this run.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject dataObject = (JSONObject) jsonArray.opt(i);
                        DeviceType deviceType = new DeviceType();
                        // deviceName takes the entry's token field and deviceId its desc field,
                        // each defaulting to an empty string when missing.
                        deviceType.deviceName = JsonUtils.optString("token", dataObject, "");
                        deviceType.deviceId = JsonUtils.optString("desc", dataObject, "");
                        activity.tvDevices.add(deviceType);
                        Logger.info(VideoDetailActivity.TAG, "TVDevidceIndo token received");
                    }
                    // Example: code 200 with an empty data array and an empty list before the call
                    // sends 87.
                    if (activity.tvDevices.size() > 0) {
                        activity.handler.sendEmptyMessage(85);
                    } else {
                        Logger.info(VideoDetailActivity.TAG, "code = 200，设备size() = 0， 走之前的流程，该情况只有后台出错");
                        activity.handler.sendEmptyMessage(87);
                    }
                } else if (code.equals(ResultCodes.CODE_3033)) {
                    activity.handler.sendEmptyMessage(86);
                } else if (code.equals(ResultCodes.CODE_3078)) {
                    activity.handler.sendEmptyMessage(90);
                } else {
                    activity.handler.sendEmptyMessage(87);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.handler.sendEmptyMessage(87);
    }
}
