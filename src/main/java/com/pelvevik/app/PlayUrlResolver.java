/*
 * When run, resolves a play URL by sending a GET without following redirects and taking the
 * Location header of a 302 reply. The outcome is posted to the activity's handler:
 * TransferSuccessTask with the redirect target, or TransferFailTask with the original URL when no
 * Location was obtained. Both tasks then call startPlayback and onPlayUrlTransferred.
 */
package com.pelvevik.app;

import android.text.TextUtils;

import com.branetec.vrclient.config.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

class PlayUrlResolver implements Runnable {
    final VideoPlayerActivity activity;
    final String url;
    /**
     * Passed unchanged to startPlayback by both result tasks.
     */
    final boolean playFlag;

    PlayUrlResolver(VideoPlayerActivity videoplayeractivity, String s, boolean flag) {
        activity = videoplayeractivity;
        url = s;
        playFlag = flag;
    }

    @Override
    public void run() {
        String location = null;
        try {
            Logger.debug(VideoPlayerActivity.TAG, (new StringBuilder()).append("transferPlayUrl before playurl =").append(url).toString());
            HttpURLConnection httpurlconnection = (HttpURLConnection) (new URL(url)).openConnection();
            httpurlconnection.setDoOutput(false);
            httpurlconnection.setDoInput(true);
            httpurlconnection.setRequestMethod("GET");
            // The User-agent is a fixed prefix followed by AppConfig.appVersion.
            httpurlconnection.setRequestProperty("User-agent", (new StringBuilder()).append("lgvr/lgplayer/android/playapi/").append(com.branetec.vrclient.config.AppConfig.appVersion).toString());
            httpurlconnection.setUseCaches(false);
            // The redirect target is read from the Location header instead of being followed
            httpurlconnection.setInstanceFollowRedirects(false);
            // Allows 6 s to connect and 15 s to read. A timeout throws into the catch below and
            // leads to the fail path.
            httpurlconnection.setConnectTimeout(6000);
            httpurlconnection.setReadTimeout(15000);
            httpurlconnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpurlconnection.setRequestProperty("Charset", "UTF-8");
            // getResponseCode sends the request. Only status 302 counts: a 200, a 301 or any other
            // code leaves location null, so the original URL is played.
            if (httpurlconnection != null && httpurlconnection.getResponseCode() == 302) {
                location = httpurlconnection.getHeaderField("Location");
                Logger.debug(VideoPlayerActivity.TAG, (new StringBuilder()).append("transferPlayUrl after player=").append(location).toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // Because this runs in finally, exactly one task is posted whether the request
            // succeeded, returned another status or threw. An empty Location header also takes the
            // fail path.
            if (TextUtils.isEmpty(location)) {
                activity.handler.post(new TransferFailTask(this));
            } else {
                activity.handler.post(new TransferSuccessTask(this, location));
            }
        }
    }
}
