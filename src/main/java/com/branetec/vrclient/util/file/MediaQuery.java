/*
 * Reads video, image and audio rows from the media store through one shared ContentResolver and
 * turns each row into a FileItem for the lists. The three public queries differ only in the table
 * URI. getVideoThumbnail uses the same resolver. Until init has run, every query returns an empty
 * list and every thumbnail is null.
 */
package com.branetec.vrclient.util.file;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.branetec.vrclient.radar.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos, pictures and music as the media store lists them, newest first, for the
 * file manager tabs. init must run first (FileManagerActivity does it).
 */
public class MediaQuery {

	/**
	 * The application context's resolver is kept, so this static field holds no Activity.
	 */
	public static ContentResolver contentResolver;

	public static void init(Context context) {
		contentResolver = context.getApplicationContext().getContentResolver();
	}

	public static List<FileItem> queryVideos() {
		// Each query runs on the caller's thread and checks every path on disk.
		return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
	}

	public static List<FileItem> queryImages() {
		return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public static List<FileItem> queryAudios() {
		return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
	}

	/** The media store's small thumbnail of the video with that id, null if there is none. */
	public static Bitmap getVideoThumbnail(long id) {
		try {
			// An exception from the store is logged and becomes null, the same as when there is no
			// thumbnail.
			return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * One FileItem per row whose file is still there: id, path, name, size and the modification
	 * time in ms (the store keeps seconds). Empty when the store cannot be read.
	 */
	private static List<FileItem> query(Uri uri) {
		List<FileItem> items = new ArrayList<FileItem>();
		if (contentResolver == null) {
			return items;
		}
		Cursor cursor = null;
		try {
			// The projection order fixes the column indices read below: 0 id, 1 path, 2 size, 3
			// modification time. Sorting by DATE_MODIFIED descending puts the newest first.
			cursor = contentResolver.query(uri, new String[] { MediaStore.MediaColumns._ID,
					MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE,
					MediaStore.MediaColumns.DATE_MODIFIED }, null, null,
					MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (!FileFilter.isValidPath(path)) {
					continue;
				}
				FileItem item = new FileItem();
				item.id = cursor.getLong(0);
				item.path = path;
				item.name = new File(path).getName();
				item.size = cursor.getLong(2);
				// The store keeps seconds, so 1500 becomes 1,500,000 ms.
				item.time = cursor.getLong(3) * 1000;
				items.add(item);
			}
		} catch (Exception e) {
			// An error part way through returns the rows already read, not an empty list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				// The cursor is closed on every path, including after an exception.
				cursor.close();
			}
		}
		return items;
	}
}
