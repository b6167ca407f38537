/*
 * Builds category items from JSON objects in two payload shapes. parse reads the full set of
 * category fields. parseFilter reads only an id, a name and an image, and takes the id from "val"
 * instead of "tid". Both return null for a null object or when reading a field throws, never a
 * partly filled item. ItemListHolder wraps a list of items so it can be passed as a single
 * Serializable value.
 */
package com.branetec.vrclient.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

import com.branetec.vrclient.config.JsonUtils;

/**
 * 分类信息
 */
public class CategoryItem implements Serializable {

	public String id;
	/**
	 * 名称
	 */
	public String name;
	/**
	 * 图片
	 */
	public String image;
	public String icon;
	/**
	 * 备注
	 */
	public String note;
	/**
	 * 视频数量
	 */
	public String count;
	/**
	 * 详情
	 */
	public String detail;

	public static CategoryItem parse(JSONObject obj) {
		CategoryItem item = null;
		try {
			if (obj != null) {
				CategoryItem parsed = new CategoryItem();
				parsed.id = JsonUtils.getString("tid", obj);
				parsed.name = JsonUtils.getString("name", obj);
				parsed.image = JsonUtils.getString("img", obj);
				parsed.icon = JsonUtils.getString("icon", obj);
				parsed.note = JsonUtils.getString("note", obj);
				// The video count is kept as the string read from "vnum"; nothing here converts it
				// to a number.
				parsed.count = JsonUtils.getString("vnum", obj);
				parsed.detail = JsonUtils.getString("detail_des", obj);
				item = parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public static CategoryItem parseFilter(JSONObject obj) {
		CategoryItem item = null;
		try {
			if (obj != null) {
				CategoryItem parsed = new CategoryItem();
				parsed.id = JsonUtils.getString("val", obj);
				parsed.name = JsonUtils.getString("name", obj);
				parsed.image = JsonUtils.getString("img", obj);
				item = parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * The list is stored by reference, so later changes to the caller's list show through the
	 * holder.
	 */
	public static class ItemListHolder implements Serializable {
		private static final long serialVersionUID = 3836542562677484289L;
		public List<CategoryItem> items;

		public ItemListHolder(List<CategoryItem> items) {
			this.items = items;
		}
	}
}
