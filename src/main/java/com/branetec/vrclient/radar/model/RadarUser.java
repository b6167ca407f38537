/*
 * Holds one radar user's id, nickname, icon, shown file name and shared files; files starts as an
 * empty list, so callers can add at once.
 */
package com.branetec.vrclient.radar.model;

import java.util.ArrayList;

/**
 * A user found by the radar, with the files they share.
 */
public class RadarUser {

	/** A last word of the file name that is passed over for shortName (value not known; empty). */
	public static final String SKIP_WORD = "";

	public String userId;
	public String userNick;
	public int iconResId;
	public String fileName;
	/** last word of fileName, shown after radar_txt38 */
	public String shortName;
	public ArrayList<FileItem> files = new ArrayList<FileItem>();
}
