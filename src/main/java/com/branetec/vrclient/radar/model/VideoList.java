/*
 * Pairs a page number with that page's VideoInfo items, kept exactly as passed.
 */
package com.branetec.vrclient.radar.model;

import java.util.List;

public class VideoList{

	public int page;
	public List<VideoInfo> items;
	
	public VideoList(int page,List<VideoInfo> items){
		this.page = page;
		this.items = items;
	}
	
}
