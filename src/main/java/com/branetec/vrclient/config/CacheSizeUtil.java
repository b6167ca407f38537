/*
 * Walks the cache folders recursively, summing file lengths or deleting entries; both public
 * methods cover the same pair of folders.
 */
package com.branetec.vrclient.config;

import android.content.Context;

import java.io.File;

/**
 * Size and removal of the app's cache directories: the internal one, and the external one while
 * external storage is mounted. Sizes are in bytes.
 */
public class CacheSizeUtil {

	public static long getCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// The external cache counts only while storage is mounted. getExternalCacheDir can also
		// return null, which getFolderSize reads as 0.
		if (StorageUtils.isExternalStorageMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return size;
	}

	/**
	 * Deletes what the cache directories hold; the directories themselves stay.
	 */
	public static void clearCache(Context context) {
		deleteFolderContents(context.getCacheDir());
		if (StorageUtils.isExternalStorageMounted()) {
			deleteFolderContents(context.getExternalCacheDir());
		}
	}

	/**
	 * A file gives its length, a folder the sum of its children, and a null or absent path gives
	 * 0.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null on an I/O error, so that folder counts as empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteFolderContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Children go first, because File.delete fails on a folder that still holds
				// entries. A failed delete is not reported.
				deleteFolderContents(child);
			}
			child.delete();
		}
	}
}
