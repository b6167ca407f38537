/*
 * Loads the list of hot search keywords on a worker thread and hands it to the fragment's search
 * view on the UI thread. A non-empty response replaces the cached copy, and an empty or null
 * response falls back to the cache. From the JSON object's top array, up to ten non-empty k
 * strings are collected. They are then posted through a P2PRadarSearchResultPoster.
 */
package com.branetec.vrclient.radar.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class P2PRadarSearchLoadThread extends Thread {
    final P2PRadarFragment fragment;

    P2PRadarSearchLoadThread(P2PRadarFragment owner) {
        fragment = owner;
    }

    @Override
    public void run() {
        try {
            // The URL is built by plain concatenation, so hotP2pUrl must already end where the
            // platform value belongs.
            String url = com.branetec.vrclient.radar.profile.AppConfig.hotP2pUrl + AppConfig.platform +"&spid=" + AppConfig.partnerId;

            Logger.info(P2PRadarFragment.TAG, "getAllSearch url="+url);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.info(P2PRadarFragment.TAG, "getAllSearch dataStr: " + dataStr);

            // The cache key is the MD5 of the base URL alone, so platform and spid do not change
            // which cache entry is used.
            String key = Md5Utils.md5(com.branetec.vrclient.radar.profile.AppConfig.hotP2pUrl);
            // fall back to the cached response when the request returned nothing
            if(TextUtils.isEmpty(dataStr)) {
                // If the cache also yields nothing, the check below skips parsing and the search
                // view keeps its current content.
                dataStr = (String) NetUtils.readCache(fragment.activity, key);
                Logger.info(P2PRadarFragment.TAG, "getAllSearch cache dataStr: " + dataStr);  
            } else {
                // Only a non-empty response is saved, so a failed request never overwrites a good
                // cached copy.
                NetUtils.saveCache(fragment.activity, dataStr, key);
            }

            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject data = new JSONObject(dataStr);
                // Errors in the array or its entries are caught here and nothing is posted; a
                // malformed top-level object is caught by the outer handler.
                try {
                    JSONArray topArray = JsonUtils.optJSONArray("top", data);
                    List<String> results = new ArrayList<String>();
                    // The index counts array entries, not kept keywords, so a blank k among the
                    // first ten leaves at most nine results.
                    for(int i=0; topArray!=null && i<topArray.length() && i<10; i++) {
                        String item = JsonUtils.getString("k", topArray.optJSONObject(i));
                        if(!TextUtils.isEmpty(item)) {
                            results.add(item);
                        }
                    }
                    // The result is posted even when it is empty, and the view is updated on the
                    // UI thread through View.post.
                    fragment.searchView.post(new P2PRadarSearchResultPoster(this, results));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
