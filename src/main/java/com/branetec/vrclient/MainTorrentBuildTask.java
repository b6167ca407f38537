/*
 * Calls builtTorrent(true) on the shared download manager only when that manager exists and Wi-Fi
 * is connected; otherwise it does nothing, and any exception is printed.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;

class MainTorrentBuildTask implements Runnable {
    final MainActivity activity;

    MainTorrentBuildTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (AppConfig.downloadManager != null && NetUtils.isWifiConnected(activity.getApplicationContext())) {
                AppConfig.downloadManager.builtTorrent(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
