/*
 * Builds a key/value pair from a JSON object's "key" and "val" entries; a null object, or an
 * exception while reading, which is printed, gives null.
 */
package com.branetec.vrclient.model;

import com.branetec.vrclient.config.JsonUtils;

import org.json.JSONObject;

public class KeyValue2 {

    public String key;
    public String value;

    public static KeyValue2 fromJson(JSONObject json) {
        if (json != null) {
            try {
                KeyValue2 keyValue = new KeyValue2();
                keyValue.key = JsonUtils.getString("key", json);
                keyValue.value = JsonUtils.getString("val", json);

                return keyValue;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return null;
    }
}
