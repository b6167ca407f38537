/*
 * Finds video files on external storage by walking its folders and keeping files whose extension
 * is in a fixed list. getInstance hands out one shared object, and all work happens under that
 * object's lock. The done flag is set in a finally block, so a scan that throws is not retried.
 * Each call returns a new list copied from the stored one, so callers cannot change what later
 * callers see.
 */
package com.branetec.media.scan.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The videos on external storage. The first getVideos() scans the storage on the calling thread,
 * between the ScanStart and ScanStop broadcasts; later calls return what that scan found.
 */
public class MediaLibrary {

	public static final String ACTION_SCAN_START = "com.branetec.media.scan.lib.ScanStart";
	public static final String ACTION_SCAN_STOP = "com.branetec.media.scan.lib.ScanStop";

	/**
	 * Entries are lower case with the leading dot, because isVideo compares the lower-cased suffix
	 * from the last dot, dot included.
	 */
	private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(".mp4", ".m4v", ".3gp", ".3g2", ".mkv",
			".avi", ".mov", ".flv", ".f4v", ".wmv", ".asf", ".rm", ".rmvb", ".mpg", ".mpeg", ".ts", ".m2ts", ".webm",
			".vob");

	private static MediaLibrary instance;

	private final Context context;
	private final List<MediaWrapper> videos = new ArrayList<MediaWrapper>();
	private boolean scanned = false;

	private MediaLibrary(Context context) {
		// Only the application context is kept, so the shared instance does not keep the caller's
		// activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized MediaLibrary getInstance(Context context) {
		if (instance == null) {
			instance = new MediaLibrary(context);
		}
		return instance;
	}

	public synchronized List<MediaWrapper> getVideos() {
		if (!scanned) {
			context.sendBroadcast(new Intent(ACTION_SCAN_START));
			try {
				// Cleared before the walk so the list only ever holds one scan's results.
				videos.clear();
				scan(Environment.getExternalStorageDirectory());
			} finally {
				// Set even when scan throws; later calls then return only what was added before
				// the failure.
				scanned = true;
				context.sendBroadcast(new Intent(ACTION_SCAN_STOP));
			}
		}
		return new ArrayList<MediaWrapper>(videos);
	}

	/** Walks dir, skipping hidden folders, and adds each video file by its extension. */
	private void scan(File dir) {
		// listFiles gives null for a path that is not a readable directory, and that ends this
		// branch of the walk.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			// Skips hidden files as well as hidden folders, because the check comes before the
			// directory test.
			if (name.startsWith(".")) {
				continue;
			}
			if (file.isDirectory()) {
				scan(file);
			} else if (isVideo(name)) {
				videos.add(new MediaWrapper(file.getAbsolutePath(), file.lastModified(), file.length(),
						MediaWrapper.TYPE_VIDEO, name, file.lastModified()));
			}
		}
	}

	private static boolean isVideo(String name) {
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 rejects names with no dot. The lower-casing uses a fixed locale so a
		// name like "CLIP.MP4" gives ".mp4" and matches.
		return dot > 0 && VIDEO_EXTENSIONS.contains(name.substring(dot).toLowerCase(Locale.ENGLISH));
	}
}
