/*
 * Keeps one process-wide LRU cache of thumbnail bitmaps keyed by file path, and makes square
 * thumbnails from image files. Callers make a thumbnail with createThumbnail and store it with
 * put; get hands it back later. Cache size and the cost of each entry are both counted in
 * kilobytes.
 */
package com.branetec.vrclient.util.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.LruCache;

/**
 * Thumbnails of local files by path, shared by the file lists; holds at most an eighth of the
 * heap and drops the least recently used first.
 */
public class BitmapCache {

	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		// With a 256 MB heap this is 262144 KB, so the cache holds at most 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		cache = new LruCache<String, Bitmap>(maxKb / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cost is the pixel bytes in KB, the same unit as the limit; integer division
				// makes a bitmap under 1 KB cost 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	/**
	 * The instance is made lazily, and synchronized so two threads can't each build a cache.
	 */
	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return key == null ? null : cache.get(key);
	}

	/** Keeps the bitmap under key; a null key or bitmap (nothing could be made) is not kept. */
	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	/**
	 * A size x size thumbnail of the image file at path, cut from its centre; decoded at the
	 * smallest power-of-two reduction that still covers size. Null when the file cannot be decoded.
	 */
	public static Bitmap createThumbnail(String path, int size) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, this call only fills in outWidth and outHeight and
			// allocates no pixels.
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			// For a 4000x3000 file and size 200: 2, 4 and 8 pass, then 16 would give 250x187,
			// which is under 200, so sample stays 8 and decodes at about 500x375.
			while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return null;
			}
			// The centre is cut out to size x size, and OPTIONS_RECYCLE_INPUT frees the larger
			// decoded bitmap.
			return ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
