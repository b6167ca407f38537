/*
 * Describes one file for the radar screens and holds static helpers that classify names by
 * extension, count or filter selections, and build what the server receives: the bare type, the
 * MD5 sign, the encoded path and a Base64 JPEG preview. The classifiers pass the name through
 * extension(), which lower-cases it and keeps the last dot onward, then look the result up in the
 * FileTypes sets. Items are Serializable so lists of them can be cached.
 */
package com.branetec.vrclient.radar.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.branetec.vrclient.radar.profile.Md5Utils;
import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A file: a local one (file manager tabs, share lists, cached with NetUtils.saveCache) or one
 * shared by another user (P2P lists, upload tasks).
 */
public class FileItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** vtype sent for a file whose category was not chosen */
	public static final String defaultVtype = "0";

	public String name;
	public String path;
	/** folder holding this row in the folder browser */
	public String parentPath;
	/** content sign (MD5), the server's key for the file */
	public String sign;
	/** file type as the server knows it: the extension without dot, e.g. "mp4" */
	public String fileType;
	/** category id (Category.categoryId) */
	public String vtype;
	/** bytes; for a folder row, its child count */
	public long size;
	/** modification time, ms or s (10 digits) */
	public long time;
	/** media store id, 0 when the file is not from the media store */
	public long id;
	/** folder browser row: 1 back row, 2 folder, 3 file */
	public int type;
	public int iconRes;
	public boolean selected;
	public int uploadSlice;
	public int maxBlocks;
	public ArrayList<String> imageUrls = new ArrayList<String>();
	/**
	 * transient, so it is null after the item is read back from a cache.
	 */
	public transient DownLoadTask downloadTask;

	/** Folder of this file on its owner's device. */
	public String getDirectory() {
		// A null path, or a bare name without a folder such as "a.mp4", gives "" instead of null.
		if (path == null) {
			return "";
		}
		String dir = new File(path).getParent();
		return dir == null ? "" : dir;
	}

	/**
	 * Counts items with selected set; a null list counts as zero because the loop test checks
	 * items first.
	 */
	public static int countSelected(List<FileItem> items) {
		int count = 0;
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i).selected) {
				count++;
			}
		}
		return count;
	}

	/** Counts the file rows (type 3) of a folder listing. */
	public static int countFiles(List<FileItem> items) {
		int count = 0;
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i).type == 3) {
				count++;
			}
		}
		return count;
	}

	/**
	 * New list of the selected items in list order; a null list gives an empty list.
	 */
	public static List<FileItem> filterSelected(List<FileItem> items) {
		List<FileItem> result = new ArrayList<FileItem>();
		for (int i = 0; items != null && i < items.size(); i++) {
			if (items.get(i).selected) {
				result.add(items.get(i));
			}
		}
		return result;
	}

	/**
	 * Returns the selected items of the list by path, and drops the list's unselected items from
	 * the given selection map.
	 */
	public static Map<String, FileItem> getSelectedMap(List<FileItem> items, Map<String, FileItem> selection) {
		// Only this list's items touch the map: selected ones go into the result, unselected ones
		// are removed from selection, and selection's other keys stay. Items sharing a path keep
		// the later one.
		Map<String, FileItem> result = new HashMap<String, FileItem>();
		for (int i = 0; items != null && i < items.size(); i++) {
			FileItem item = items.get(i);
			if (item.selected) {
				result.put(item.path, item);
			} else if (selection != null) {
				selection.remove(item.path);
			}
		}
		return result;
	}

	/** Lower-case extension with its dot, from a name, a path or a bare type ("mp4"). */
	private static String extension(String name) {
		if (TextUtils.isEmpty(name)) {
			return "";
		}
		// Locale.ENGLISH keeps lower-casing the same whatever the device language, so lookups
		// match the sets.
		String lower = name.toLowerCase(Locale.ENGLISH);
		int dot = lower.lastIndexOf('.');
		// With no dot the input is taken as a bare type and a dot is added: "MP4" gives ".mp4",
		// while "/a/b.MKV" gives ".mkv".
		return dot == -1 ? "." + lower : lower.substring(dot);
	}

	public static boolean isVideo(String name) {
		return FileTypes.videoExtensions.contains(extension(name));
	}

	public static boolean isImage(String name) {
		return FileTypes.imageExtensions.contains(extension(name));
	}

	public static boolean isAudioFile(String name) {
		return FileTypes.audioExtensions.contains(extension(name));
	}

	/** Icon for a file name, path or type. */
	public static int getIconResource(String name) {
		// Video is tested first, then audio, then image; empty names and unknown extensions get
		// the text icon.
		if (isVideo(name)) {
			return R.drawable.radar_shinfo_videoicon;
		} else if (isAudioFile(name)) {
			return R.drawable.radar_shinfo_music;
		} else if (isImage(name)) {
			return R.drawable.radar_shinfo_img;
		}
		return R.drawable.radar_shinfo_txt;
	}

	/** Type sent to the server for a path: its extension without dot, "" if none. */
	public static String getFileType(String path) {
		// A last dot before the last slash means no extension: "/a.b/file" and "/a/file" give "",
		// while "/sdcard/v.MP4" gives "mp4". A dotless name with no slash, such as "readme", gives
		// "readme".
		if (TextUtils.isEmpty(path) || path.lastIndexOf('.') < path.lastIndexOf('/')) {
			return "";
		}
		return extension(path).substring(1);
	}

	/** MD5 of the file's contents, null if it cannot be read. */
	public static String getSign(String path) {
		return Md5Utils.md5File(path);
	}

	/** Path as the server stores it (UTF-8 URL-encoded), "" if it cannot be encoded. */
	public static String convertPath(String path) {
		try {
			return URLEncoder.encode(path, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Preview of an image or video file as a JSON array holding one Base64 JPEG; null for other
	 * files or when no preview can be made.
	 */
	public static JSONArray getImageArray(String path) {
		try {
			Bitmap bitmap = null;
			if (isImage(path)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int sample = 1;
				// Sample becomes the largest power of two that keeps both sides at least 320
				// pixels: 2000x1500 passes at 2 and 4 but not at 8, so it decodes at 4, giving
				// 500x375.
				while (options.outWidth / (sample * 2) >= 320 && options.outHeight / (sample * 2) >= 320) {
					sample *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
				bitmap = BitmapFactory.decodeFile(path, options);
			} else if (isVideo(path)) {
				// The video preview is the platform's MINI_KIND frame; a null result falls through
				// to the null return below.
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			}
			if (bitmap == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 80, then Base64 with DEFAULT flags, which breaks the text into
			// lines.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			JSONArray array = new JSONArray();
			array.put(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
			return array;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
