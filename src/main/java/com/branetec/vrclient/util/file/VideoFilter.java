/*
 * Sorts file paths into kinds by extension, beside the kind tests that FileItem has.
 */
package com.branetec.vrclient.util.file;

import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.FileTypes;

import java.util.Locale;

/**
 * File kinds by extension, beside the video/picture/music tests of FileItem.
 */
public class VideoFilter {

	/** A document (text, office, pdf, e-book or web page) by its extension, any case. */
	public static boolean isDocumentFile(String path) {
		if (path == null) {
			return false;
		}
		String type = FileItem.getFileType(path);
		// Whatever FileItem.getFileType returns is lowercased and given a leading dot before the
		// lookup, so the entries of textExtensions must carry the dot. An empty type never
		// matches.
		return type.length() > 0 && FileTypes.textExtensions.contains("." + type.toLowerCase(Locale.ENGLISH));
	}
}
