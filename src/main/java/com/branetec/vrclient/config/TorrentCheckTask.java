/*
 * Runs on a worker thread to turn a download URL into a torrent URL. It sends a GET without
 * following redirects, then requests the 302 Location with ".torrent" appended, and keeps that URL
 * only when the answer is 200. The callback gets onStart first and onResult last, both on this
 * thread, and any other outcome or exception reports null.
 */
package com.branetec.vrclient.config;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

final class TorrentCheckTask implements Runnable {
    final P2pDownloadChecker.CheckCallback callback;
    final String url;

    TorrentCheckTask(P2pDownloadChecker.CheckCallback callback, String p2pDownloadUrl) {
        super();
        this.callback = callback;
        this.url = p2pDownloadUrl;
    }

    @Override
    public void run() {
        if (this.callback != null) callback.onStart();
        HttpURLConnection httpURLConnection;
        String torrentUrl = null;
        String location = null;
        try {
            URL url2 = new URL(this.url);
            httpURLConnection = (HttpURLConnection) url2.openConnection();
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-agent", "LgvrDownload/loadapi");
            httpURLConnection.setUseCaches(false);
            // Redirects are not followed, so the 302 response and its Location header can be read
            // directly.
            httpURLConnection.setInstanceFollowRedirects(false);
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(15000);
            httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpURLConnection.setRequestProperty("Charset", "UTF-8");
            // getResponseCode() connects and sends the request. Any status other than 302,
            // including a direct 200, leaves location null.
            if (httpURLConnection != null && httpURLConnection.getResponseCode() == 302) {
                location = httpURLConnection.getHeaderField("Location");
                Logger.debug(P2pDownloadChecker.tag, "location=" + location);
            }
            if (!TextUtils.isEmpty(location)) {
                // For example, a Location ending in video.mp4 is probed as video.mp4.torrent.
                torrentUrl = location + ".torrent";
                URL url3 = new URL(torrentUrl);
                httpURLConnection = (HttpURLConnection) url3.openConnection();
                httpURLConnection.setRequestProperty("User-agent", "LgvrDownload/loadapi");
                httpURLConnection.connect();
                if (httpURLConnection != null && httpURLConnection.getResponseCode() == 200) {
                    Logger.debug(P2pDownloadChecker.tag, "存在种子");
                } else {
                    torrentUrl = null;
                    Logger.debug(P2pDownloadChecker.tag, "不存在种子");
                }
            } else {
                torrentUrl = null;
            }
        } catch (Exception e) {
            torrentUrl = null;
            Logger.debug(P2pDownloadChecker.tag, "请求是否存在种子异常");
            Logger.error(P2pDownloadChecker.tag, e);
            e.printStackTrace();
        }
        // Reached after both success and a caught exception, so each run ends with one onResult.
        if (callback != null) {
            callback.onResult(torrentUrl);
        }
    }
}
