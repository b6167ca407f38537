/*
 * Holds a series entry parsed from JSON together with its newest-episode number and update state.
 * parse reads sid and name, and reads cur_num from the nested att string into lastNum. hasMore
 * reports unseen episodes when an update is flagged and total is greater than lastNum.
 * getDisplayName switches to the linked source video's name when an update is flagged.
 */
package com.branetec.vrclient.model;

import android.text.TextUtils;

import org.json.JSONObject;

import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;

public class VideoItem {
	
    public String id;
    public String name;
    
    /**
     * 关联最新集数的视频
     */
    public NetVideoInfo source;
    
    public int lastNum = 0;
    
    public int total = 0;
    
    /**
     * 是否更新视频
     */
    public boolean needsUpdate = false;
    /**
     * 选择序号
     */
    public int index = 0;
    
    public boolean selected;

    /**
     * 解析-视频信息-att
     */
    public static VideoItem parse(JSONObject obj) {
        VideoItem item = null;
        try {
            if (obj != null) {
                VideoItem parsed = new VideoItem();
                parsed.id = JsonUtils.getString("sid", obj);
                parsed.name = JsonUtils.getString("name", obj);
                String att = JsonUtils.optString("att", obj, "");
                Logger.debug("formatInfo", "video_att : " + att);
                // att arrives as a JSON string, not an object. If it is empty, the literal "[]" or
                // "null", it is skipped and lastNum stays 0.
                if (!TextUtils.isEmpty(att) && att.compareTo("[]") != 0 && !att.equals("null")) {
                    // Reassigning obj affects only this local variable; the caller's object is not
                    // changed.
                    obj = new JSONObject(att);
                    parsed.lastNum = JsonUtils.optInt("cur_num", obj, 0);
                    Logger.debug("formatInfo", "lastNum : "+parsed.lastNum);
                }
                item = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }
    
    public boolean hasMore() {
        // With needsUpdate true and lastNum 10, a total of 12 gives true and a total of 10 gives
        // false.
        return needsUpdate && total > lastNum;
    }
    
    public String getId() {
        return id;
    }

    public String getDisplayName() {
        // source must be set whenever needsUpdate is true, because its name is read here without a
        // null check.
        return needsUpdate ? source.name : name;
    }

}
