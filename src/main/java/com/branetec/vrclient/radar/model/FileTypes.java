/*
 * Extension sets that FileItem looks names up in after lower-casing them and keeping the last dot
 * onward, so each entry must be lower case and start with its dot. The sets are plain mutable
 * HashSets, so a change made at run time affects every later lookup.
 */
package com.branetec.vrclient.radar.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * File extensions by kind, lower case with the leading dot (".mp4").
 */
public class FileTypes {

	public static final Set<String> videoExtensions = new HashSet<String>(Arrays.asList(
			".mp4", ".mkv", ".avi", ".rmvb", ".rm", ".flv", ".wmv", ".mov", ".3gp", ".mpg", ".mpeg",
			".m4v", ".ts", ".webm", ".vob", ".asf", ".f4v"));
	public static final Set<String> audioExtensions = new HashSet<String>(Arrays.asList(
			".mp3", ".wav", ".wma", ".aac", ".flac", ".ape", ".ogg", ".m4a", ".amr", ".mid", ".midi"));
	public static final Set<String> textExtensions = new HashSet<String>(Arrays.asList(
			".txt", ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf", ".epub", ".chm",
			".htm", ".html"));
	public static final Set<String> imageExtensions = new HashSet<String>(Arrays.asList(
			".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"));
}
