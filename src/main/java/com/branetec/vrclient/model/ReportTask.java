/*
 * Runs the periodic online report for an AliveReporter. Each pass sends a signed GET carrying the
 * device id, member id, optional user token, partner id, platform and timestamp, then sleeps for
 * RemoteConfig.getTimeoutMillis(). The loop checks the owner's running and stopped flags only
 * before each pass, so stop or destroy end it after the current request and sleep finish. For a
 * reply with code 200, the "ret" field is parsed for stime and s_vip_flag, and both are logged. An
 * expired membership is only logged, and playback is left alone.
 */
package com.branetec.vrclient.model;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.stat.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传任务
 *
 */
class ReportTask implements Runnable {
    
    private final AliveReporter owner;
    ReportTask(AliveReporter task) {
        owner = task;
    }
    @Override
    public void run() {
        // begin has cleared stopped already, so a second start before this runs spawns no thread.
        owner.stopped = false;
        while (owner.running && !owner.stopped) {
            try {
                final String devid = DeviceInfo.deviceId;
                final String ts = ""+System.currentTimeMillis();
                Map<String, String> pairs = new HashMap<String, String>();
                pairs.put("devid", devid);
                // mid is read again on every pass, so a later start with a different member id
                // changes the reports without starting a new thread.
                pairs.put("mid", owner.mid);
                pairs.put("act", "online");
                if (AppConfig.currentUser != null)
                {
                	pairs.put("token", AppConfig.currentUser.token);
                }
                pairs.put("spid", com.branetec.vrclient.config.AppConfig.partnerId);
                pairs.put("plat", com.branetec.vrclient.config.AppConfig.platform);
                pairs.put("_ts", ts);
                String url = AppConfig.aliveWatchUrl + NetUtils.buildQuery(pairs, null) 
                        + "&_sign=" + NetUtils.buildSign(pairs, AppConfig.signKey, "#");
                // the query carries the user token, so only the base address is logged
                Logger.info(AliveReporter.TAG, "startGetTaskThread url:"+AppConfig.aliveWatchUrl);
                String json = NetUtils.readResponse(NetUtils.httpGet(url));
                Logger.debug(AliveReporter.TAG, "startGetTaskThread data="+json);
                if(json != null)
                {
                    JSONObject obj = new JSONObject(json);
                    String code = NetUtils.getString("code", obj);
                    if ("200".equals(code))
                    {
                        String ret = NetUtils.getString("ret", obj);
                        // ret holds JSON as a string, so it is parsed a second time. A missing or
                        // non-JSON ret throws, and the pass ends in the catch.
                        JSONObject obj2 = new JSONObject(ret);
                        String stime = NetUtils.getString("stime", obj2);
                        boolean vip_flag = JsonUtils.optBoolean("s_vip_flag", obj2, false);
                        Logger.info(AliveReporter.TAG, "startGetTaskThread stime=" +stime+" vip_flag: "+vip_flag);
                        // A non-numeric stime makes parseLong throw, which skips the check below
                        // for this pass.
                        long st = Long.parseLong(stime);
                        // Both conditions must hold. stime 0 with the VIP flag true reaches the
                        // log; stime 0 with the flag false does nothing.
                        if(st <= 0 && vip_flag)
                        {
                            Logger.debug(AliveReporter.TAG, "会员到期，客户端不做处理，让用户继续观看");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Every pass sleeps, one that threw as well, so a failing request is not repeated at once.
            try {
                Thread.sleep(RemoteConfig.getTimeoutMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.debug(AliveReporter.TAG, "get Task Thread end");
    }

}
