/*
 * Holds share content parsed from a JSON string. The constructor stores the text, stamps the
 * creation time and parses at once. Parsing fills title and description, the url from the nested
 * icon object, and a map of every top-level key. isExpired measures age from that creation time.
 * Parse failures are printed and leave the fields as far as they were filled.
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ShareInfo {
    private final static String TAG = "com.branetec.vrclient.c.h";
    public String title = null;
    public String description = null;
    public String url = null;

    public String json = null;
    public Map<String, String> extras = null;
    public long createdTime = 0;

    /**
     * Rebuilds extras from every top-level key, clearing and reusing an existing map. Values are
     * stored as getString returns them, as text. A null object, or any exception during the copy,
     * sets extras to null.
     */
    private void changeJsonTomap(JSONObject jsonObject) {
        // 把json类型转化为map
        try {
            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                if (keys != null) {
                    if (extras == null) {
                        extras = new HashMap<String, String>();
                    } else {
                        extras.clear();
                    }
                    while (keys.hasNext()) {
                        String keyValue = (String) keys.next();
                        Logger.debug(TAG, "changeJsonTomap: key=" + keyValue
                                + " , msg=" + jsonObject.getString(keyValue));
                        extras.put(keyValue, jsonObject.getString(keyValue));
                    }
                }
            } else {
                extras = null;
            }
        } catch (Exception e) {
            extras = null;
            e.printStackTrace();
        }
    }

    public ShareInfo(String json) {
        this.json = json;
        this.createdTime = System.currentTimeMillis();
        parse();
    }

    /**
     * Does nothing for a null or empty json. changeJsonTomap runs last, so a failure in any
     * earlier read leaves extras as it was, while fields already read stay set.
     */
    public void parse() {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                try {
                    title = JsonUtils.getString("title", jsonObject);
                    description = JsonUtils.getString("description", jsonObject);
                    JSONObject jsonIcon = JsonUtils.optJSONObject("icon",
                            jsonObject);
                    url = JsonUtils.getString("url", jsonIcon);
                    changeJsonTomap(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isExpired() {
        // Age counts in whole seconds, and anything over 2700 (45 minutes) is expired: 2700999 ms
        // becomes 2700 s and is still fresh, while 2701 s is expired.
        long duration = System.currentTimeMillis() - createdTime;
        long second = duration / 1000;
        return second > 45 * 60;
    }
}
