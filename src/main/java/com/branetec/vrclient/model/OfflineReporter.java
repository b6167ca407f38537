/*
 * Sends one signed offline notice for the reporter's member id on its own thread. run builds the
 * parameter map, appends the query string and a signature that buildSign computes from the same
 * map and AppConfig.signKey, then issues a GET. The reply is only logged. A non-200 code, a null
 * response or any exception ends the thread with no retry and no effect on the reporter.
 */
package com.branetec.vrclient.model;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class OfflineReporter extends Thread {
    
    private final AliveReporter owner;
    
    OfflineReporter(AliveReporter reporter) {
        owner = reporter;
    }

    @Override
    public void run() {
        try {
            String devid = DeviceInfo.deviceId;
            // The millisecond timestamp goes into the map passed to buildSign as well as into the
            // query.
            String ts = ""+System.currentTimeMillis();
            Map<String, String> pairs = new HashMap<String, String>();
            pairs.put("devid", devid);
            pairs.put("mid", owner.mid);
            pairs.put("act", "offline");
            // Without a current user, the token is left out of both the query and the signature
            // input.
            if (AppConfig.currentUser != null)
            {
                pairs.put("token", AppConfig.currentUser.token);
            }
            // Two AppConfig classes are used here: partner id and platform come from the config
            // package, and the rest come from the profile package.
            pairs.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
            pairs.put("plat", com.branetec.vrclient.config.AppConfig.platform);
            pairs.put("_ts", ts);
            String url = AppConfig.aliveWatchUrl + NetUtils.buildQuery(pairs, null) 
                    + "&_sign=" + NetUtils.buildSign(pairs, AppConfig.signKey, "#");
            
            // the query carries the user token, so only the base address is logged
            Logger.info(AliveReporter.TAG, "退出汇报outAlive url:"+ AppConfig.aliveWatchUrl);
            
            String json = NetUtils.readResponse(NetUtils.httpGet(url));
            
            Logger.debug(AliveReporter.TAG, "退出汇报outAlive data="+json);
            
            if(json != null)
            {
                JSONObject jsonObj = new JSONObject(json);
                String code = NetUtils.getString("code", jsonObj);
                if ("200".equals(code))
                {
                    Logger.debug(AliveReporter.TAG, "退出汇报outAlive code=200");
                }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
