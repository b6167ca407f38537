/*
 * Reacts to connectivity-change broadcasts by starting a NetworkCheckRunnable, given this receiver
 * and the context, on a new thread, so onReceive itself returns quickly. The package-private
 * methods act on the shared static AppConfig.downloadManager: they pause all tasks, resume tasks
 * paused by a Wi-Fi change, or rebuild the torrent with a Wi-Fi flag. Each does nothing when the
 * manager is null, and being synchronized on the receiver, calls on one instance run one after
 * another.
 */
package com.branetec.vrclient.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 处理wifi广播
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = WifiBroadcastReceiver.class.getName();

    /**
     * Static, so one listener is shared by every receiver instance; each setListener call replaces
     * the previous one.
     */
    private static NetworkListener listener;

    /**
     * 只在wifi下下载，当前处于非wifi下，停止下载
     */
    synchronized void pauseDownloadsOffWifi(final Context context) {
        try {
            if (AppConfig.downloadManager != null) {
                Logger.debug(TAG, "只在wifi下下载，当前处于非wifi下，停止下载");
                AppConfig.downloadManager.pauseAllTask();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setListener(NetworkListener l) {
        listener = l;
    }

    /**
     * 恢复因wifi变化而暂停的下载
     */
    synchronized final void resumeDownloadsOnWifi(Context context) {
        try {
            if (AppConfig.downloadManager != null) {
                Logger.debug(TAG, "只在wifi下下载，当前处于wifi下，恢复下载");
                AppConfig.downloadManager.resumeNeedResumeTaskPausedByWifiChange();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前网络状态重新构建种子
     */
    synchronized final void checkTorrentBuilt(Context context) {
        // Unlike the pause and resume methods, exceptions here are not caught and reach the
        // caller.
        if (AppConfig.downloadManager != null) {
            Logger.debug(TAG, "builtTorrent");
            if (NetUtils.isWifiConnected(context)) {
                AppConfig.downloadManager.builtTorrent(true);
            } else {
                AppConfig.downloadManager.builtTorrent(false);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug(TAG, "收到网络变化广播");
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Logger.debug(TAG, "网络状态改变");
            // Each matching broadcast starts its own thread, so several checks may run at once.
            new Thread(new NetworkCheckRunnable(this, context)).start();
        }
    }

    public interface NetworkListener {
        void onNetworkRestored();

        void onNetworkLost();
    }
}
