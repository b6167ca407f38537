/*
 * Fills MyHandleFragment's device list off the UI thread, trying the cache under device_info_ plus
 * the device kind and then the device info URL. Each source goes to fragment.parseDevices, which
 * fills fragment.parsedList, and a non-empty result sends message 2 so the handler copies it into
 * the grid. A network response replaces the cache entry before it is parsed, and any failure ends
 * in message 1.
 */
package com.branetec.vrclient.fragment;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

class MyHandleCacheLoadTask implements Runnable {
    final MyHandleFragment fragment;

    MyHandleCacheLoadTask(MyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String actType = fragment.isGlasses ? "glasses" : "handle";
            // isGlasses picks "glasses" or "handle", so the key is device_info_glasses or
            // device_info_handle.
            final String key = "device_info_" + actType;
            String data = (String) NetUtils.readCache(fragment.activity, key);
            if (!TextUtils.isEmpty(data)) {
                Logger.debug(MyHandleFragment.TAG, "getCacheData(): data=" + data);
                fragment.parseDevices(data);
                // Message 2 from the cache does not end the run; the network fetch still follows
                // and may send 2 again.
                if (fragment.parsedList.size() > 0) {
                    fragment.handler.sendEmptyMessage(2);
                }
            }

            long t = NetUtils.getTimestamp();
            String mdstr;
            // Partner id "0" drops it from the hashed string, e.g. handle#platform#t#key versus
            // handle#platform#partner#t#key; spid is still sent in the URL.
            if (AppConfig.partnerId.equals("0")) {
                mdstr = actType + "#" + AppConfig.platform + "#" + t
                        + "#" + "YOUR_SIGN_KEY";
            } else {
                mdstr = actType + "#" + AppConfig.platform + "#" + AppConfig.partnerId
                        + "#" + t
                        + "#" + "YOUR_SIGN_KEY";
            }

            String url = AppConfig.deviceInfoUrl + AppConfig.platform + "&act=" + actType + "&c="
                    + Md5Utils.md5(mdstr) + "&t=" + t + "&spid=" + AppConfig.partnerId;
            Logger.debug(MyHandleFragment.TAG, "url=" + url);
            data = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(MyHandleFragment.TAG, "data=" + data);
            // An empty string passes this null check and is still cached and parsed.
            if (data != null) {
                NetUtils.saveCache((Context) fragment.activity, (Serializable) data, key);
                fragment.parseDevices(data);
                if (fragment.parsedList.size() > 0) {
                    fragment.handler.sendEmptyMessage(2);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by a null response, an empty parse or an exception, even when the cache already
        // sent 2.
        fragment.handler.sendEmptyMessage(1);
    }

}
