/*
 * Plain holder for one shared file of a ranking or name search, with no behaviour of its own.
 */
package com.branetec.vrclient.radar.model;

/**
 * A shared file in a download ranking or a by-name result list.
 */
public class RankFileItem {

	public String mid;
	public String uid;
	public String name;
	public long size;
	public String path;
	/** download count as the server sends it */
	public String downNums;
	/** file number taken from the part of mid after its first dot, 0 if none */
	public int seq;
}
