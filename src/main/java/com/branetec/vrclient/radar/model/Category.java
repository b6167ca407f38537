/*
 * Builds a Category from a server JSON object by reading "id", "name" and "order_num" as strings,
 * each defaulting to empty, and holds two static labels for the movie and TV-series categories.
 */
package com.branetec.vrclient.radar.model;

import com.branetec.vrclient.config.JsonUtils;

import org.json.JSONObject;

public class Category{

	public String categoryId;//分类编号
	public String categoryName;//分类名字
	public String orderNum;//排序号
	//分类选项
	public static String TYPE_MOVIE = "电影";
	public static String TYPE_TV_SERIES = "电视剧";
	
	public static Category parse(JSONObject jsonobj)
    {
        Category category;
        // Returns null for a null object, and also when any read throws, because the exception is
        // only printed.
        category = null;
        if(jsonobj != null)
		    try
		    {
		        Category parsed = new Category();
		        parsed.categoryId = JsonUtils.optString("id", jsonobj, "");
		        parsed.categoryName = JsonUtils.optString("name", jsonobj, "");
		        parsed.orderNum = JsonUtils.optString("order_num", jsonobj, "");
		        category = parsed;
		    }
		    catch(Exception exception)
		    {
		        exception.printStackTrace();
		    }
        return category;

    }
	
}
