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

/**
 * Fetches hot search keywords in the background and hands them to the search view on the UI
 * thread.
 */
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
            String str1 = com.branetec.vrclient.radar.profile.AppConfig.hotUrl + AppConfig.platform + "&spid=" + AppConfig.partnerId;
            Logger.debug(NewGameFragment.TAG, "getAllSearch url=" + str1);
            String str3 = NetUtils.readResponse(NetUtils.httpGet(str1));
            Logger.debug(NewGameFragment.TAG, "getAllSearch dataStr: " + str3);
            // The cache key comes from the base URL alone, without the platform and spid parts.
            String str2 = Md5Utils.md5(com.branetec.vrclient.radar.profile.AppConfig.hotUrl);
            // An empty fetch falls back to the last cached response; a non-empty one overwrites
            // the cache.
            if (TextUtils.isEmpty(str3)) {
                str3 = (String) NetUtils.readCache(this.fragment.activity, str2);
                Logger.debug(NewGameFragment.TAG, "getAllSearch cache dataStr: " + str3);
            } else {
                NetUtils.saveCache(
                        fragment.activity, str3, str2);
            }
            if (!TextUtils.isEmpty(str3)) {
                JSONObject localJSONObject = new JSONObject(str3);
                try {
                    JSONArray localJSONArray = JsonUtils.optJSONArray("top", localJSONObject);
                    ArrayList<String> keyList = new ArrayList<>();
                    if ((localJSONArray != null)) {
                        for (int i = 0; i < localJSONArray.length(); i++) {
                            // Keeps at most the first 10 entries; entries with an empty "k" are
                            // skipped, so fewer can come through.
                            if (i >= 10) {
                                break;
                            }
                            JSONObject localJSONObject2 = localJSONArray.optJSONObject(i);
                            String str4 = JsonUtils.getString("k", localJSONObject2);
                            if (!TextUtils.isEmpty(str4)) {
                                keyList.add(str4);
                            }
                        }
                    }
                    // Posting through the view moves the update onto the UI thread; an empty list
                    // is still posted.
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
