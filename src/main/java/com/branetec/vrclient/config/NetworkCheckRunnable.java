/*
 * Applies the wifi-only download setting: when that setting is on, it pauses downloads through the
 * receiver while wifi is disconnected and resumes them while it is connected. It then asks the
 * receiver to check torrent building.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import com.branetec.vrclient.SettingActivity;

class NetworkCheckRunnable implements Runnable {
    final WifiBroadcastReceiver receiver;
    final Context context;

    NetworkCheckRunnable(WifiBroadcastReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (SettingActivity.isDownloadInWifi(context)) {
                if (!NetUtils.isWifiConnected(context)) {
                    this.receiver.pauseDownloadsOffWifi(context);
                } else {
                    this.receiver.resumeDownloadsOnWifi(context);
                }
            }
            // This runs whether or not the wifi-only setting is on, unless an earlier call has
            // thrown.
            this.receiver.checkTorrentBuilt(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
