/*
 * Watches connectivity broadcasts while WaitConnectActivity waits, and schedules the switch to the
 * receive screen once the phone joins the expected hotspot. A connected event is matched by
 * comparing the current SSID, with its surrounding quotes removed, to activity.wifiInfo.ssid. The
 * receiver acts only when message 1 has set SendServerState.connectFlag. It then clears the flag
 * and posts message 3 after checkInterval milliseconds.
 */
package com.branetec.vrclient.transferfilm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.sendserver.SendServerState;

class WifiStateReceiver extends BroadcastReceiver {
    final WaitConnectActivity activity;

    WifiStateReceiver(WaitConnectActivity waitconnectactivity) {
        this.activity = waitconnectactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(WaitConnectActivity.TAG, "getAction:  " + intent.getAction());
        try {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A missing network-info extra leaves networkInfo null; the getState call below
                // then throws, and the exception is caught.
                Parcelable parcelableExtra = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                // A disconnect is only logged; it neither clears the flag nor cancels a pending
                // message 3.
                if (networkInfo.getState().equals(State.DISCONNECTED)) {
                    Logger.debug(WaitConnectActivity.TAG, "onReceive wifi网络连接断开");
                } else if (networkInfo.getState().equals(State.CONNECTED)) {
                    // Without a target network in wifiInfo there is nothing to compare, so
                    // connected events are ignored.
                    if (activity.wifiInfo != null) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                        Logger.debug(WaitConnectActivity.TAG,
                                "onReceive 连接到网络" + wifiinfo.getSSID() + " wifiinfo.SSID: " + activity.wifiInfo.ssid);
                        String ssid = wifiinfo.getSSID();
                        // The system reports the SSID wrapped in double quotes
                        if (ssid != null && ssid.contains("\"")) {
                            // Removes the first and last characters whenever a quote appears
                            // anywhere in the SSID, so "\"Net\"" becomes Net.
                            ssid = ssid.substring(1, ssid.length() - 1);
                            Logger.debug(WaitConnectActivity.TAG, "onReceive 去掉双引号之后的： " + ssid);
                        }
                        if (ssid != null && ssid.equals(activity.wifiInfo.ssid)) {
                            Logger.debug(WaitConnectActivity.TAG,
                                    "onReceive 连接到热点网络 Config.connectflag: " + SendServerState.connectFlag);
                            // Clearing the flag before posting means repeated connected broadcasts
                            // schedule message 3 only once, until message 1 sets the flag again.
                            if (SendServerState.connectFlag) {
                                SendServerState.connectFlag = false;
                                activity.handler.sendEmptyMessageDelayed(3, activity.checkInterval);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
