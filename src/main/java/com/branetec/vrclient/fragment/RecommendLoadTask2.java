/*
 * Fetches the game recommendation data off the UI thread and reports the outcome to the fragment's
 * handler. When offline it uses the cached response. When online it requests the list, caches a
 * non-empty reply, and falls back to the cache if the reply is empty. Success posts code 4 for
 * network data or code 5 for cached data, with the text in obj; every other path, exceptions
 * included, ends by posting code 2.
 */
package com.branetec.vrclient.fragment;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

class RecommendLoadTask2 implements Runnable {
    final GameRecommendFragment fragment;

    RecommendLoadTask2(GameRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            String data = null;
            if (!NetUtils.isNetworkAvailable(fragment.activity)) {
                // Reads and the save below use the same cache key, so a reply saved by an online
                // run is what a later read returns.
                data = (String) NetUtils.readCache(fragment.activity, "game_recommend_");
                if (!TextUtils.isEmpty(data)) {
                	Logger.debug(GameRecommendFragment.TAG, "getCacheData(): data=" + data);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = data;
                    fragment.handler.sendMessage(msg);
                    return;
                }
            } else {
                // The timestamp is one of the parameters that go into both the query string and
                // the sign.
                long t = NetUtils.getTimestamp();
                Map<String, String> params = new HashMap<String, String>();
                params.put("plat", AppConfig.platform);
                params.put("act", "game");
                params.put("t", t + "");
                params.put("spid", AppConfig.partnerId);
                String paramsStr = NetUtils.buildQuery(params, null);
                // The sign c is computed over the same params map as the query string and is
                // appended after it.
                String c = NetUtils.buildSign(params, "YOUR_SIGN_SALT", "#");
                String url = AppConfig.RECOM_LIST_URL + paramsStr + "&c=" + c;
                Logger.debug(GameRecommendFragment.TAG, "get game recommend url=" + url);
                data = NetUtils.readResponse(NetUtils.httpGet(url));
                Logger.debug(GameRecommendFragment.TAG, "game recommend data=" + data);
                // An empty or null reply is not saved, so a failed request leaves the last cached
                // reply in place.
                if (!TextUtils.isEmpty(data)) {
                    NetUtils.saveCache((Context) fragment.activity, (Serializable) data, "game_recommend_");
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = data;
                    fragment.handler.sendMessage(msg);
                    return;
                } else {
                    // request gave nothing: fall back to the cached data
                    data = (String) NetUtils.readCache(fragment.activity, "game_recommend_");
                    if (!TextUtils.isEmpty(data)) {
                    	Logger.debug(GameRecommendFragment.TAG, "getCacheData(): data=" + data);
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = data;
                        fragment.handler.sendMessage(msg);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no data message was sent: no cache while offline, an empty reply and
        // empty cache while online, or an exception; code 2 lets the handler stop the animation.
        fragment.handler.sendEmptyMessage(2);
    }
}
