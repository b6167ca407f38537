/*
 * Background job that fetches the ranking categories. It checks the network, builds a signed GET
 * URL, parses the JSON reply and fills the activity's item list. The result goes to the activity's
 * handler as a message: 2 when items were loaded, 7 when the list came back empty, and 1 for
 * offline, a null response, a status other than "200" or any exception.
 */
package com.branetec.vrclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.model.KeyValue2;

class TvRankingLoadTask implements Runnable {
    final TvHotSearchRankingListActivity activity;

    TvRankingLoadTask(TvHotSearchRankingListActivity context) {
        this.activity = context;
    }

    @Override
    public void run() {
        try {
            if (!NetUtils.isNetworkAvailable(activity.getApplicationContext())) {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            // The timestamp is one of the signed parameters, so the same params map feeds both the
            // query string and the signature.
            long t = NetUtils.getTimestamp();
            Map<String, String> params = new HashMap<String, String>();
            params.put("plat", AppConfig.platform);
            params.put("t", String.valueOf(t));
            params.put("spid", AppConfig.partnerId);
            String query = NetUtils.buildQuery(params, null);
            // The signature is built over the same three parameters and appended as the separate c
            // parameter, outside the query string.
            String c = NetUtils.buildSign(params, "YOUR_SIGN_KEY", "#");
            // The URL is the base address, then the built query, then "&c=" and the signature.
            String httpUrl = AppConfig.SOURCE_HOT_URL + query + "&c=" + c;
            Logger.debug(activity.TAG, "get tv hot search type url=" + httpUrl);
            String metaString = NetUtils.readResponse(NetUtils.httpGet(httpUrl));
            Logger.debug(activity.TAG, "tv hot search type data=" + metaString);
            // A null body, for example from a failed request, is treated the same as having no
            // network.
            if (metaString == null) {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            JSONObject jsonObj = new JSONObject(metaString);
            String status = jsonObj.getString("code");
            // The "code" field is read as a string and compared with "200"; if the field is
            // missing, getString throws and the catch sends message 1.
            if (!"200".equals(status)) {
                activity.handler.sendEmptyMessage(1);
                return;
            }
            JSONObject dataObj = JsonUtils.optJSONObject("data", jsonObj);
            JSONArray navArr = JsonUtils.optJSONArray("navi", dataObj);
            List<KeyValue2> rankingItems = new ArrayList<KeyValue2>();
            // If "data" or "navi" is missing, the list stays empty and message 7 is sent rather
            // than a failure.
            if (navArr != null) {
                for (int i = 0; i < navArr.length(); i++) {
                    JSONObject item = navArr.optJSONObject(i);
                    KeyValue2 kv = KeyValue2.fromJson(item);
                    // Entries that KeyValue2.fromJson rejects with null are skipped, so one bad
                    // entry does not drop the whole list.
                    if (kv != null) {
                        rankingItems.add(kv);
                    }
                }
            }
            if (rankingItems.size() > 0) {
                // The shared list is replaced only when new items exist, so an empty result keeps
                // the earlier items.
                activity.items.clear();
                activity.items.addAll(rankingItems);
                activity.handler.sendEmptyMessage(2);
            } else {
                activity.handler.sendEmptyMessage(7);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1);
        }
    }
}
