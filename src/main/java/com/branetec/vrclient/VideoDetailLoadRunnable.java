/*
 * Background loader for one video's detail. When offline, it first parses a cached copy stored
 * under video_detail_ plus the video id and, if videoInfo results, sends message 3. It then always
 * makes the network request. A usable response is cached, parsed into videoInfo and reported with
 * message 1. Any exception, null body or null videoInfo ends in message 2, so an offline cache hit
 * is followed by that second message when the request fails.
 */
package com.branetec.vrclient;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.io.InputStream;
import java.util.HashMap;

class VideoDetailLoadRunnable implements Runnable {
   final VideoDetailActivity activity;

   VideoDetailLoadRunnable(VideoDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      try {
         String cacheKey = "video_detail_" + this.activity.videoId;
         // Without a network connection, show the cached detail first
         if(!NetUtils.isNetworkAvailable(this.activity)) {
            String cached = (String)NetUtils.readCache(this.activity, cacheKey);
            if(!TextUtils.isEmpty(cached)) {
               Logger.debug(VideoDetailActivity.TAG, "getCacheData(): data=" + cached);
               this.activity.parseVideoDetail(cached);
               if(this.activity.videoInfo != null) {
                  this.activity.handler.sendEmptyMessage(3);
               }
            }
         }

         // The signature is built from the same parameter map that forms the query: buildSign
         // receives the map, the key string and a separator, and its result is appended as the c
         // parameter.
         String timestamp = "" + NetUtils.getTimestamp();
         HashMap params = new HashMap();
         params.put("plat", AppConfig.platform);
         params.put("act", "video");
         params.put("t", timestamp);
         params.put("spid", AppConfig.partnerId);
         params.put("id", this.activity.videoId);
         String url = AppConfig.MINFO_URL + NetUtils.buildQuery(params, null) + "&c=" + NetUtils.buildSign(params, "SIGN_KEY_PLACEHOLDER", "#");
         Logger.debug(VideoDetailActivity.TAG, "video detail url=" + url);
         InputStream is = NetUtils.httpGet(url);
         String data = NetUtils.readResponse(is);
         Logger.debug(VideoDetailActivity.TAG, "video detail data=" + data);
         // Data is saved to the cache before parsing, so any non-null response replaces the cached
         // copy, even one that yields no videoInfo.
         if(data != null) {
            NetUtils.saveCache(this.activity, data, cacheKey);
            this.activity.parseVideoDetail(data);
            if(this.activity.videoInfo != null) {
               this.activity.handler.sendEmptyMessage(1);
               return;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Reached after an exception, a null body or a null videoInfo; the success path returns
      // before this line.
      this.activity.handler.sendEmptyMessage(2);
   }
}
