/*
 * Loads the game list for the fragment's language and reports the outcome through the fragment's
 * handler: 1 for fresh network data, 3 for cached data and 2 for failure. When offline it reads
 * only the cache. When online it sends a signed GET and falls back to the cache if the response is
 * empty. A usable result replaces the contents of fragment.gameList before the message is sent, so
 * GameLoadHandler finds the list already filled.
 */
package com.branetec.vrclient.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GameTypeLoader
        implements Runnable
{
    final NewGameFragment fragment;

    GameTypeLoader(NewGameFragment param)
    {
        this.fragment = param;
    }

    public void run()
    {
        try
        {
            // Cache key per language, for example "gameType_all_en" when language is "en".
            String str1 = "gameType_all_" + this.fragment.language;
            if (!NetUtils.isNetworkAvailable(this.fragment.activity))
            {
                String str3 = (String)NetUtils.readCache(this.fragment.activity, str1);
                if (!TextUtils.isEmpty(str3))
                {
                    Logger.debug(NewGameFragment.TAG, "getCacheData(): data=" + str3);
                    List localList1 = NewGameFragment.parseGameList(this.fragment, str3);
                    if ((localList1 != null) && (localList1.size() > 0))
                    {
                        this.fragment.gameList.clear();
                        this.fragment.gameList.addAll(localList1);
                        this.fragment.handler.sendEmptyMessage(3);
                        return;
                    }
                }
            }
            else
            {
                long l = NetUtils.getTimestamp();
                Map<String, String> localMap = new HashMap();
                localMap.put("plat", AppConfig.platform);
                localMap.put("act", "game");
                localMap.put("t", l + "");
                localMap.put("spid", AppConfig.partnerId);
                localMap.put("lang", this.fragment.language);
                // The signature c is built from the same map as the query string, so any parameter
                // added to the map is both sent and signed.
                String str2 = AppConfig.TLIST_URL + NetUtils.buildQuery(localMap, null) + "&c=" + NetUtils.buildSign(localMap, "SIGN_KEY_PLACEHOLDER", "#");
                Logger.debug(NewGameFragment.TAG, "get game type url=" + str2);
                String str3 = NetUtils.readResponse(NetUtils.httpGet(str2));
                Logger.debug(NewGameFragment.TAG, "game type data=" + str3);
                // An empty response counts as a network failure and falls back to the cache,
                // reporting code 3 instead of 1.
                if (TextUtils.isEmpty(str3))
                {
                    str3 = (String)NetUtils.readCache(this.fragment.activity, str1);
                    if (!TextUtils.isEmpty(str3))
                    {
                        Logger.debug(NewGameFragment.TAG, "getCacheData(): data=" + str3);
                        List localList2 = NewGameFragment.parseGameList(this.fragment, str3);
                        if ((localList2 != null) && (localList2.size() > 0))
                        {
                            this.fragment.gameList.clear();
                            this.fragment.gameList.addAll(localList2);
                            this.fragment.handler.sendEmptyMessage(3);
                            return;
                        }
                    }
                } else {
                    List localList = NewGameFragment.parseGameList(this.fragment, str3);
                    // The non-empty response is cached once parsing returns, even when it parses
                    // to an empty list.
                    NetUtils.saveCache(
                            this.fragment.activity, str3, str1);
                    if ((localList != null) && (localList.size() > 0)) {
                        this.fragment.gameList.clear();
                        this.fragment.gameList.addAll(localList);
                        this.fragment.handler.sendEmptyMessage(1);
                        return;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by every path that did not return: an empty or unusable cache, an empty parse,
        // or an exception.
        this.fragment.handler.sendEmptyMessage(2);
    }
}
