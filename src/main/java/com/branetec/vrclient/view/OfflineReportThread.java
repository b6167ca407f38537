/*
 * Tells the server, on its own background thread, that this device is leaving the play queue for
 * the dialog's mediaId. It signs the same kind of parameter set as the token request but with act
 * "offline", then sends a GET to aliveWatchUrl. The reply is only logged and nothing is passed
 * back to the dialog.
 */
package com.branetec.vrclient.view;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.stat.DeviceInfo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OfflineReportThread extends Thread {
     final PlayQueueDialog owner;

    OfflineReportThread(final PlayQueueDialog d){
         owner = d;
    }

    @Override
    public void run() {
        try {
            String devId = DeviceInfo.deviceId;
            String timestamp = System.currentTimeMillis() + "";

            Map<String, String> params = new HashMap<String, String>();
            params.put("devid", devId);
            params.put("mid", owner.mediaId);
            params.put("act", "offline");

            // The token is added only when a user is logged in.
            if (com.branetec.vrclient.radar.profile.AppConfig.currentUser != null) {
                params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
            }

            params.put("spid", AppConfig.partnerId);
            params.put("plat", AppConfig.platform);
            params.put("_ts", timestamp);
            // The query and signature are both built from the map here, so all parameters must
            // already be in it.
            String signStr = NetUtils.buildQuery(params, null);
            String signKey = NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
            String totalUrl = com.branetec.vrclient.radar.profile.AppConfig.aliveWatchUrl + signStr
                    + "&_sign=" + signKey;
            Logger.debug(PlayQueueDialog.TAG,"退出排队汇报outAlive url:" + com.branetec.vrclient.radar.profile.AppConfig.aliveWatchUrl);
            // The blocking request runs on this thread, which is why PlayQueueDialog calls start()
            // rather than run().
            InputStream is = NetUtils.httpGet(totalUrl);
            String accountsStr = NetUtils.readResponse(is);
            Logger.info(PlayQueueDialog.TAG,"退出排队汇报outAlive data=" + accountsStr);
            if (accountsStr != null) {
                JSONObject obj = new JSONObject(accountsStr);
                String code = NetUtils.getString("code", obj);
                if ("200".equals(code)) {
                    Logger.info(PlayQueueDialog.TAG,"退出排队汇报outAlive code=200");
                }
            }
        } catch (Exception e) {
            // Failures are printed only; there is no retry.
            e.printStackTrace();
        }
    }
}
