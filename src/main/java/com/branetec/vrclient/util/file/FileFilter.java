/*
 * Decides which media-store paths appear in the file lists, looking at the path and at the file on
 * disk.
 */
package com.branetec.vrclient.util.file;

import android.text.TextUtils;

import java.io.File;

/**
 * Which paths from the media store the file lists show.
 */
public class FileFilter {

	/** An existing, non-empty file that is not hidden and not inside a hidden folder. */
	public static boolean isValidPath(String path) {
		// The "/." test catches a hidden name at any depth, for example a file inside
		// "/sdcard/.thumbs/", as well as a hidden file itself. A zero-length file is also left
		// out.
		if (TextUtils.isEmpty(path) || path.contains("/.")) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}
}
