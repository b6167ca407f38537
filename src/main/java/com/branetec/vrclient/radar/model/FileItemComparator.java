/*
 * Case-insensitive name order for file lists; a null name sorts as the empty string, ahead of
 * every named file.
 */
package com.branetec.vrclient.radar.model;

import java.util.Comparator;

/**
 * Orders files by name, ignoring case.
 */
public class FileItemComparator implements Comparator<FileItem> {

	@Override
	public int compare(FileItem a, FileItem b) {
		String n1 = a.name == null ? "" : a.name;
		String n2 = b.name == null ? "" : b.name;
		return n1.compareToIgnoreCase(n2);
	}
}
