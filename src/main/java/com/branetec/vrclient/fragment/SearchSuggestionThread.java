/*
 * Background thread that downloads the search page's ranking and all-search keywords, then posts
 * code 40 to the fragment's handler. The response's top array becomes allList, capped at 10
 * VoteInfo entries with k as label and c as value, and its hot array becomes allSearchList of
 * KeyValue keys. Each array is parsed in its own try block, so a failure nulls only that list
 * while the other still loads. Code 40 is sent even when the request or parsing fails.
 */
package com.branetec.vrclient.fragment;

import android.text.TextUtils;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.KeyValue;
import com.branetec.vrclient.model.VoteInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchSuggestionThread extends Thread {
    final VideoSearchFragment fragment;

    SearchSuggestionThread(VideoSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // The platform value is appended directly to hotUrl, with spid added as a further
            // parameter.
            String hotUrl = com.branetec.vrclient.radar.profile.AppConfig.hotUrl + AppConfig.platform + "&spid=" + AppConfig.partnerId;
            Logger.debug(VideoSearchFragment.TAG, "getAllSearch url=" + hotUrl);
            String datastr = NetUtils.readResponse(NetUtils.httpGet(hotUrl));
            Logger.debug(VideoSearchFragment.TAG, "getAllSearch dataStr: " + datastr);
            // A null or empty body skips parsing and leaves allList and allSearchList as they were
            // before this run.
            if (!TextUtils.isEmpty(datastr)) {
                JSONObject o = new JSONObject(datastr);
                int i;
                try {
                    JSONArray ar = JsonUtils.optJSONArray("top", o);
                    this.fragment.allList = new ArrayList<>();
                    i = 0;
                    // The loop stops at the smaller of the array length and 10: 14 entries yield
                    // 10, 3 yield 3. A missing top array gives an empty list, not null.
                    while (ar != null && i < ar.length() && i < 10) {
                        JSONObject voteJo = ar.optJSONObject(i);
                        VoteInfo voteInfo = new VoteInfo();
                        voteInfo.label = JsonUtils.getString("k", voteJo);
                        voteInfo.value = JsonUtils.getString("c", voteJo);
                        this.fragment.allList.add(voteInfo);
                        i++;
                    }
                } catch (Exception e) {
                    this.fragment.allList = null;
                    e.printStackTrace();
                }
                try {
                    JSONArray hotArr = JsonUtils.optJSONArray("hot", o);
                    this.fragment.allSearchList = new ArrayList<>();
                    for (i = 0; hotArr != null && i < hotArr.length(); i++) {
                        KeyValue hot = new KeyValue();
                        hot.key = hotArr.optString(i);
                        this.fragment.allSearchList.add(hot);
                    }
                } catch (Exception e2) {
                    this.fragment.allSearchList = null;
                    e2.printStackTrace();
                }
            }
        } catch (Exception e22) {
            e22.printStackTrace();
        }
        this.fragment.handler.sendEmptyMessage(40);
    }
}
