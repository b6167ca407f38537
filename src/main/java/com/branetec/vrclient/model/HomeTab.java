/*
 * Describes one home screen tab parsed from a JSON object; parse returns null for a null object or
 * on a read failure. The three static checks compare the tab's key with fixed strings and require
 * a non-null tab.
 */
package com.branetec.vrclient.model;

import org.json.JSONObject;

import com.branetec.vrclient.config.JsonUtils;

public class HomeTab {
	public String imageUrl;
    public String name;
    public String value;
    public String key;
    
    public static HomeTab parse(JSONObject obj) {
        HomeTab item = null;
        try {
            if (obj != null) {
                HomeTab parsed = new HomeTab();
                parsed.imageUrl = JsonUtils.getString("img", obj);
                parsed.name = JsonUtils.getString("name", obj);
                parsed.value = JsonUtils.getString("val", obj);
                parsed.key = JsonUtils.getString("key", obj);
                item = parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    public static boolean isMyTv(HomeTab tab) {
    	// The literal is the receiver of equals, so a null key gives false instead of throwing.
    	return "myTv".equals(tab.key);
    }
    
    public static boolean isHotSearch(HomeTab tab) {
    	return "hotSearch".equals(tab.key);
    }
    
    public static boolean isTvHeji(HomeTab tab) {
    	return "tvheji".equals(tab.key);
    }
    
}
