/*
 * Fetches recommendation data for the fragment's language on a worker thread, using a per-language
 * cache as fallback. Offline it reads the cache and sends message 5. Online it requests a signed
 * URL, saves a non-empty response to the cache and sends message 4, or falls back to the cache
 * when the response is empty. Message 2 is sent when neither source yields text or an exception
 * occurs; VideoRecommendHandler parses messages 4 and 5.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class RecommendLoadTask implements Runnable {

    final VideoRecommendFragment fragment;

    RecommendLoadTask(VideoRecommendFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void run() {

        try {
            // The cache key is per language, e.g. language en gives video_recommend_en, so one
            // language's cache is never read for another.
            String temp = "video_recommend_" + fragment.language;
            if (!NetUtils.isNetworkAvailable(fragment.activity)) {
                String result = (String) NetUtils
                        .readCache(fragment.activity, temp);
                if (!TextUtils.isEmpty(result)) {
                    Logger.debug(VideoRecommendFragment.TAG, "getCacheData(): data=" + result);
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = result;
                    fragment.handler.sendMessage(msg);
                    return;
                }
            } else {
                long t = NetUtils.getTimestamp();
                // The same map feeds both the query string and the signature, so the signed and
                // sent parameters always match.
                Map<String, String> mKeyValueMap = new HashMap<String, String>();
                mKeyValueMap.put("plat", AppConfig.platform);
                mKeyValueMap.put("act", "video");
                mKeyValueMap.put("t", t + "");
                mKeyValueMap.put("spid", AppConfig.partnerId);
                mKeyValueMap.put("lang", fragment.language);
                String u = AppConfig.RECOM_LIST_NEW_URL
                        + NetUtils.buildQuery(mKeyValueMap, null)
                        + "&c="
                        + NetUtils.buildSign(mKeyValueMap,
                        "YOUR_SIGN_SALT", "#");
                Logger.debug(VideoRecommendFragment.TAG, "get video recomend url=" + u);

                String responseContent = NetUtils.readResponse(NetUtils.httpGet(u));
                Logger.debug(VideoRecommendFragment.TAG, "video recommend data=" + responseContent);
                if (!TextUtils.isEmpty(responseContent)) {
                    // The cache is overwritten only with a non-empty response, so the last good
                    // data is kept.
                    NetUtils.saveCache(fragment.activity,
                            responseContent, temp);
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = responseContent;
                    fragment.handler.sendMessage(msg);
                    return;
                } else {
                    // An empty online response falls back to the cache, but an exception from
                    // httpGet skips this fallback and ends in message 2.
                    String result = (String) NetUtils.readCache(
                            fragment.activity, temp);
                    if (!TextUtils.isEmpty(result)) {
                        Logger.debug(VideoRecommendFragment.TAG, "getCacheData(): data=" + result);
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = result;
                        fragment.handler.sendMessage(msg);
                        return;
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        fragment.handler.sendEmptyMessage(2);
    }
}
