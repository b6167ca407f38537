/*
 * Holds one ad entry as public string fields, with app, web and enabled string constants for
 * callers to compare against.
 */
package com.branetec.vrclient.model;

public class AdInfo2 {
	public static final String TYPE_APP = "app";
	public static final String TYPE_WEB = "web";
	
	public static final String ENABLED = "1";
	
	public String id;
	public String name;
	public String desc;
	public String icon;
	public String url;
	public String type;
}
