/*
 * Fetches the hot-search keywords on this thread once started, falling back to the on-disk cache,
 * and hands up to ten of them to the fragment's search view. A non-empty response is saved to the
 * cache, and an empty one is replaced by the cached copy. The keyword list reaches the view
 * through AllSearchPostTask posted on the search view, so the view itself is updated on the UI
 * thread.
 */
package com.branetec.vrclient.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.profile.Md5Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AllSearchLoader extends Thread
{
    final NewGameFragment fragment;

    AllSearchLoader(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void run()
    {
        try
        {
            String url = com.branetec.vrclient.radar.profile.AppConfig.hotUrl + AppConfig.platform + "&spid=" + AppConfig.partnerId;
            Logger.debug(NewGameFragment.TAG, "getAllSearch url=" + url);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(NewGameFragment.TAG, "getAllSearch dataStr: " + dataStr);
            // The key hashes only hotUrl, so requests for any platform or partner id read and
            // write the same cache entry.
            String cacheKey = Md5Utils.md5(com.branetec.vrclient.radar.profile.AppConfig.hotUrl);
            if (TextUtils.isEmpty(dataStr)) {
                dataStr = (String) NetUtils.readCache(this.fragment.activity, cacheKey);
                Logger.debug(NewGameFragment.TAG, "getAllSearch cache dataStr: " + dataStr);
            } else {
                NetUtils.saveCache(
                        fragment.activity, dataStr, cacheKey);
            }
            // When both the network and the cache give nothing, no task is posted and the search
            // view keeps its previous words.
            if (!TextUtils.isEmpty(dataStr)) {
                JSONObject json = new JSONObject(dataStr);
                try {
                    JSONArray topArray = JsonUtils.optJSONArray("top", json);
                    ArrayList<String> keyList = new ArrayList<>();
                    if (topArray != null) {
                        for (int i = 0; i < topArray.length(); i++) {
                            // Only the first ten array entries are examined, and blank "k" values
                            // are skipped rather than replaced, so ten entries with three blank
                            // keys give seven words.
                            if (i >= 10) {
                                break;
                            }
                            JSONObject item = topArray.optJSONObject(i);
                            String keyword = JsonUtils.getString("k", item);
                            if (!TextUtils.isEmpty(keyword)) {
                                keyList.add(keyword);
                            }
                        }
                    }
                    // Posted even when "top" is missing, in which case the view receives an empty
                    // list.
                    this.fragment.searchView.post(new AllSearchPostTask(this, keyList));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
