/*
 * Each resolve call starts its own thread and keeps no state, so calls may overlap and finish in
 * any order. Any failure to connect or read leaves the location unset. The caller therefore always
 * gets a usable address back, at worst the one it passed in.
 */
package com.branetec.vrclient.config;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Resolves a play-API URL to the media address it redirects to. One GET, with the player's
 * user agent and redirects off, runs on a new thread; a 302 gives its Location. The callback then
 * runs on the main thread with that address, or with the given URL when there was no redirect.
 */
public class PlayUrlResolver {

    static final String TAG = "PlayUrlResolver";

    public interface Callback {
        void onUrlResolved(String url);
    }

    public static void resolve(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String location = null;
                try {
                    // Opening the connection does not send the request; getResponseCode below
                    // does.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("User-agent", "lgvr/lgplayer/android/playapi/" + AppConfig.appVersion);
                    connection.setUseCaches(false);
                    // With redirects off, a 302 reaches this code with its Location header instead
                    // of being followed.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(6000);
                    // Connecting may take up to 6 s and each read up to 15 s; a timeout throws,
                    // and the original url is returned.
                    connection.setReadTimeout(15000);
                    // Only 302 is taken; a 301, 307 or 200 leaves location null.
                    if (connection.getResponseCode() == 302) {
                        location = connection.getHeaderField("Location");
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "resolve " + url + " -> " + location);
                // A missing or empty Location falls back to url; for example, a 200 reply returns
                // url unchanged.
                final String result = TextUtils.isEmpty(location) ? url : location;
                // Posted to the main looper so the callback can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onUrlResolved(result);
                        }
                    }
                });
            }
        }).start();
    }
}
