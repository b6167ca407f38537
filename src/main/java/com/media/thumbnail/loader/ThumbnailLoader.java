/*
 * Loads video thumbnails off the main thread into image views through one shared instance.
 * displayThumbnail tags the view with the path and answers at once from the cache when it can.
 * Otherwise it shows the placeholder and queues a job on the single worker, which builds the
 * frame, caches it and posts the result back to the main looper. There the tag decides whether the
 * view still wants that result.
 */
package com.media.thumbnail.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows the first-frame thumbnail of a local video file in an ImageView. Frames are made on one
 * background thread and kept in a small memory cache; the view is tagged with the path, so a
 * recycled row that now shows another file does not get a late thumbnail.
 */
public class ThumbnailLoader {

	/** Told on the main thread when a thumbnail was made (bitmap null if the file has none). */
	public interface Listener {
		void onThumbnailLoaded(String path, Bitmap bitmap);
	}

	private static ThumbnailLoader instance;

	/**
	 * The size counts entries, not bytes, because sizeOf is not overridden: caching a 33rd
	 * distinct path evicts the least recently used bitmap.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ThumbnailLoader getInstance() {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	/**
	 * @param defaultResId shown until the thumbnail is ready (and kept when there is none); 0 for
	 *                     none
	 */
	public void displayThumbnail(Context context, final String path, final ImageView view, final Listener listener,
			int defaultResId) {
		if (view == null || path == null) {
			return;
		}
		// The tag is set before the cache check, so even a cache hit makes any earlier request's
		// late result for this view fail the tag test.
		view.setTag(path);
		Bitmap cached = cache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			if (listener != null) {
				listener.onThumbnailLoaded(path, cached);
			}
			return;
		}
		if (defaultResId != 0) {
			view.setImageResource(defaultResId);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					cache.put(path, bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null result keeps the placeholder. The listener is told in every case,
						// even when the view now shows another path.
						if (result != null && path.equals(view.getTag())) {
							view.setImageBitmap(result);
						}
						if (listener != null) {
							listener.onThumbnailLoaded(path, result);
						}
					}
				});
			}
		});
	}
}
