/*
 * A plain holder with no logic; every field, qjFlag included, is a string, so callers compare text
 * such as "1" rather than numbers.
 */
package com.branetec.vrclient.model;

/**
 * One banner of the live (VR online) page, as read from the "slider" array of the zhibo home
 * page: type "heji" opens a collection, anything else plays the live item with this id.
 */
public class OnlineBannerItem {
	public String id;
	public String type;
	public String imageUrl;
	public String name;
	public String subName;
	/**
	 * "1" when the stream is a panorama.
	 */
	public String qjFlag;
}
