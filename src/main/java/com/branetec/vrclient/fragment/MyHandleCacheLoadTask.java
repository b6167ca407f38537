package com.branetec.vrclient.fragment;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class MyHandleCacheLoadTask implements Runnable {
    final MyHandleFragment fragment;

    MyHandleCacheLoadTask(MyHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Shows cached device data first, then refreshes from the network and rewrites the cache.
        // Message 2 can therefore be sent twice, once per source.
        try {
            String actType = fragment.isGlasses ? "glasses" : "handle";
            final String key = "device_info_" + actType;
            String data = (String) NetUtils.readCache(fragment.activity, key);
            if (!TextUtils.isEmpty(data)) {
                Logger.debug(MyHandleFragment.TAG, "getCacheData(): data=" + data);
                fragment.parseDevices(data);
                // An empty parse of the cache sends nothing and falls through to the network
                // request.
                if (fragment.devices != null && fragment.devices.size() > 0) {
                    fragment.handler.sendEmptyMessage(2);
                }
            }

            long t = NetUtils.getTime();
            String mdstr;
            // With spid "0" the spid is left out of the signed text, giving
            // "handle#<plat>#<t>#<key>". Otherwise it is "handle#<plat>#<spid>#<t>#<key>". Field
            // order and the "#" separator both change the md5.
            if (AppConfig.spid.equals("0")) {
                mdstr = actType + "#" + AppConfig.plat + "#" + t
                        + "#" + "YOUR_SIGN_KEY";
            } else {
                mdstr = actType + "#" + AppConfig.plat + "#" + AppConfig.spid
                        + "#" + t
                        + "#" + "YOUR_SIGN_KEY";
            }

            String url = AppConfig.deviceInfoUrl + AppConfig.plat + "&act=" + actType + "&c="
                    + NetUtils.md5(mdstr) + "&t=" + t + "&spid=" + AppConfig.spid;
            Logger.debug(MyHandleFragment.TAG, "url=" + url);
            data = NetUtils.readString(NetUtils.httpGet(url));
            Logger.debug(MyHandleFragment.TAG, "data=" + data);
            // Any non-null response is cached before parsing, even one that then yields no
            // devices.
            if (data != null) {
                NetUtils.writeCache((Context) fragment.activity, (Serializable) data, key);
                fragment.parseDevices(data);
                if (fragment.devices != null && fragment.devices.size() > 0) {
                    fragment.handler.sendEmptyMessage(2);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on any failure or empty result, even after cached data was already posted with
        // message 2.
        fragment.handler.sendEmptyMessage(1);
    }

}
