/*
 * Maps one ad entry's JSON fields (id, name, brief, fsize, img, down_url, pname) into public
 * strings, plus a score taken from a JSON object stored as text under "att".
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

import org.json.JSONObject;

public class ScoreAdInfo {

    public String id;
    public String name;
    public String brief;
    public String imageUrl;
    public String downloadUrl;
    public String packageName;
    public String fileSize;
    public String score;


    public static ScoreAdInfo fromJson(JSONObject json) {
        if (json != null) {
            try {
                ScoreAdInfo info = new ScoreAdInfo();
                info.id = JsonUtils.getString("id", json);
                info.name = JsonUtils.getString("name", json);
                info.brief = JsonUtils.getString("brief", json);
                info.fileSize = JsonUtils.getString("fsize", json);
                info.imageUrl = JsonUtils.getString("img", json);
                info.downloadUrl = JsonUtils.getString("down_url", json);
                info.packageName = JsonUtils.getString("pname", json);
                String attrs = JsonUtils.optString("att", json, "");
                // An empty "att" or the exact text "[]" leaves score null; any other text is
                // parsed as an object, and if parsing fails the catch below makes the whole method
                // return null instead of a partly filled info.
                if(!TextUtils.isEmpty(attrs) && attrs.compareTo("[]") != 0) {
                    JSONObject jattr = new JSONObject(attrs);
                    info.score = JsonUtils.getString("score", jattr);
                    Logger.debug(ScoreAdInfo.class.getSimpleName(), "score : " + info.score);
                }
                return info;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return null;
    }
}
