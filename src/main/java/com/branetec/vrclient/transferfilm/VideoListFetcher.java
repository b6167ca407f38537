/*
 * Downloads the sender's video list over HTTP and appends each entry to ReceiveVideoActivity's
 * videos list. The activity's handler then gets message 2 after a successful parse, or message 1
 * on any other outcome; these match cases 1 and 2 of ReceiveVideoHandler. The body must be a JSON
 * object whose code field reads 200 and whose data field holds a JSON array of videos.
 */
package com.branetec.vrclient.transferfilm;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.LocalVideoInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class VideoListFetcher implements Runnable {
    final ReceiveVideoActivity activity;

    VideoListFetcher(ReceiveVideoActivity receivevideoactivity) {
        this.activity = receivevideoactivity;
    }

    @Override
    public void run() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(activity.url);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            // A non-200 status or a thrown exception sends message 1.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(), "utf-8");
                Logger.debug(ReceiveVideoActivity.TAG, "Jason 信息返回response:" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONObject obj = new JSONObject(result);
                    String code = NetUtils.getString("code", obj);
                    // An empty body or any other code adds nothing and falls through to message 1.
                    if ("200".equals(code)) {
                        String videosStr = NetUtils.getString("data", obj);
                        JSONArray jarray = new JSONArray(videosStr);
                        // Entries are appended straight to activity.videos as they parse, so if a
                        // later entry throws, the earlier ones stay there while message 1 is sent.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject json = (JSONObject) jarray.opt(i);
                            LocalVideoInfo videoInfo = new LocalVideoInfo();
                            // The JSON fields map as follows: id into localPath, title into url
                            // (shown as the row label), and the built download address into title.
                            videoInfo.localPath = NetUtils.getString("id", json);
                            videoInfo.url = NetUtils.getString("title", json);
                            // Drops the last character of activity.url before appending path, so a
                            // base of "host/" with a path of "/v/a.mp4" gives "host/v/a.mp4".
                            videoInfo.title = activity.url.substring(0, activity.url.length() - 1)
                                    + NetUtils.getString("path", json);
                            // 0 is passed as the fallback value for size.
                            videoInfo.size = JsonUtils.optLong("size", json, 0l);
                            Logger.debug(ReceiveVideoActivity.TAG, "sendRequestWithHttpClient title: " + videoInfo.url);
                            Logger.debug(ReceiveVideoActivity.TAG, "sendRequestWithHttpClient path: " + videoInfo.title);
                            Logger.debug(ReceiveVideoActivity.TAG, "sendRequestWithHttpClient size: " + videoInfo.size);
                            Logger.debug(ReceiveVideoActivity.TAG, "sendRequestWithHttpClient id: " + videoInfo.localPath);
                            activity.videos.add(videoInfo);
                        }
                        activity.handler.sendEmptyMessage(2);
                        return;
                    }
                }
            }
            activity.handler.sendEmptyMessage(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            activity.handler.sendEmptyMessage(1);
        }
    }
}
