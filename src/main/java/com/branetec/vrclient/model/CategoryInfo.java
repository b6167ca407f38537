/*
 * Holds one category's id, name, description and icon URL together with its list of PackInfo
 * items.
 */
package com.branetec.vrclient.model;

import java.util.List;

/**
 * 分类类别
 */
public class CategoryInfo {
	public String id = null;
	public String name = null;
	public String desc = null;
	public String iconUrl = null;
	public List<PackInfo> items;
}
