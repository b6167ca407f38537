/*
 * Loads a game's detail on a worker thread and reports through the activity's handler. When
 * offline it first parses the cached copy and posts 3 if that yields a gameInfo, then still tries
 * the network. A reply is cached under game_detail_ plus the game id, parsed, and posts 1 when
 * gameInfo is set; a null reply, a parse that leaves gameInfo null, or any exception posts 2.
 */
package com.branetec.vrclient;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.HashMap;
import java.util.Map;

class GameDetailLoadTask implements Runnable {
    final GameDetailActivity activity;

    GameDetailLoadTask(GameDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String key = "game_detail_" + activity.gameId;
            // Offline: show the cached detail first
            if (!NetUtils.isNetworkAvailable(activity)) {
                // The cast expects the cache to hold a String; any other type throws, skips the
                // network request and ends up posting 2.
                String cached = (String) NetUtils.readCache(activity, key);
                if (!TextUtils.isEmpty(cached)) {
                    Logger.debug(GameDetailActivity.TAG, "getCacheData(): data=" + cached);
                    activity.parseGameDetail(cached);
                    if (activity.gameInfo != null) {
                        activity.mHandler.sendEmptyMessage(3);
                    }
                }
            }
            long now = NetUtils.getTimestamp();
            Map<String, String> params = new HashMap<String, String>();
            params.put("plat", AppConfig.platform);
            params.put("act", "game");
            params.put("t", "" + now);
            params.put("spid", AppConfig.partnerId);
            params.put("id", activity.gameId);
            // The signature is computed over the same map and appended as c, so the map must be
            // complete before this line.
            String url = AppConfig.MINFO_URL + NetUtils.buildQuery(params, null) + "&c="
                    + NetUtils.buildSign(params, "YOUR_SIGN_KEY", "#");
            Logger.debug(GameDetailActivity.TAG, "get GameDetail url=" + url);
            String dataStr = NetUtils.readResponse(NetUtils.httpGet(url));
            Logger.debug(GameDetailActivity.TAG, "data=" + dataStr);
            if (dataStr != null) {
                // The raw reply is cached before parsing, so even a reply that fails to parse is
                // what the next offline load reads.
                NetUtils.saveCache(activity, dataStr, key);
                activity.parseGameDetail(dataStr);
                if (activity.gameInfo != null) {
                    Logger.debug(GameDetailActivity.TAG, "gameInfo != null");
                    activity.mHandler.sendEmptyMessage(1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after a cached detail was already shown offline, so message 2 can follow
        // message 3 in one run.
        activity.mHandler.sendEmptyMessage(2);
    }
}
