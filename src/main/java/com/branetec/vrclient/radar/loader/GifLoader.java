/*
 * load is the only path. It tags the view, then on the pool checks for the cached file, downloads
 * it when absent, decodes it off the UI thread and posts the result back. download streams through
 * a .tmp file and posts progress to the wheel and text. decode chooses between a GifDrawable and a
 * sampled still bitmap. The files in cacheDir are the only state shared between loads.
 */
package com.branetec.vrclient.radar.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Loads animated pictures of posts: each URL is downloaded once into cacheDir (named by
 * getCacheName) and shown as a GifDrawable. Downloads run on a small pool; the view is tagged
 * with its URL so a recycled view never gets an older picture.
 */
public class GifLoader {

	/** Folder of the downloaded pictures, ending with a separator. */
	public static String cacheDir = AppConfig.rootDir + "gifcache" + File.separator;

	/**
	 * Three worker threads shared by every load; further requests wait in the pool's queue.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	/** File name of the URL's picture in cacheDir. */
	public static String getCacheName(String url) {
		// Derived from the whole URL, so the same URL always finds the same file.
		return Md5Utils.md5(url);
	}

	/** Shows the picture at uri in view, downloading it first when it is not cached. */
	public static void display(String uri, ImageView view) {
		load(uri, view, null, null, 0, false);
	}

	/**
	 * Like display, and shows the download in the wheel and as "NN%" in text; both are hidden
	 * when the picture is shown. A list cell (isLoadListImg) gets a still first frame decoded
	 * for size pixels instead of the animation.
	 */
	public static void displayWithProgress(String uri, ImageView view, ProgressWheel wheel, TextView text,
			int size, boolean isLoadListImg) {
		load(uri, view, wheel, text, size, isLoadListImg);
	}

	private static void load(final String uri, final ImageView view, final ProgressWheel wheel,
			final TextView text, final int size, final boolean still) {
		if (uri == null || view == null) {
			return;
		}
		// The tag records which URL this view is waiting for. A later load on the same view
		// replaces it, and the earlier result is then dropped by the posted check.
		view.setTag(uri);
		final File file = new File(cacheDir + getCacheName(uri));
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// An existing file is taken as complete, because download only renames a finished
				// temporary file into place.
				boolean ok = file.exists() || download(uri, file, view, wheel, text);
				final Drawable drawable = ok ? decode(view.getResources(), file, size, still) : null;
				view.post(new Runnable() {
					@Override
					public void run() {
						// A view that was recycled for another URL since this load began ignores
						// this result.
						if (!uri.equals(view.getTag())) {
							return;
						}
						// Wheel and text are hidden even when loading failed; the view then keeps
						// whatever it showed before.
						if (wheel != null) {
							wheel.setVisibility(View.GONE);
						}
						if (text != null) {
							text.setVisibility(View.GONE);
						}
						if (drawable != null) {
							view.setImageDrawable(drawable);
						}
					}
				});
			}
		});
	}

	/** The animation, or the first frame when still is set or the GIF decoder is not usable. */
	private static Drawable decode(Resources res, File file, int size, boolean still) {
		if (!still) {
			try {
				// The animation is returned at its own size; size is used only on the still path.
				return new GifDrawable(file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (LinkageError e) {
				// the decoder's native library is missing on this system
				e.printStackTrace();
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		int sample = 1;
		// inSampleSize doubles while both halved sides stay at least size. An 800x600 picture with
		// size 200 stops at 2 and decodes to 400x300; size 0 keeps 1.
		while (size > 0 && options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		// decodeFile gives null for a file it cannot read as an image, and this method then
		// returns null too.
		return bitmap == null ? null : new BitmapDrawable(res, bitmap);
	}

	/** Fetches url into file (through a temporary file), reporting progress; false on failure. */
	private static boolean download(String url, File file, final ImageView view, final ProgressWheel wheel,
			final TextView text) {
		File tmp = new File(file.getAbsolutePath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			// getContentLength is -1 when the length is unknown, and progress is then not
			// reported.
			final long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				if (total > 0 && (wheel != null || text != null)) {
					// Example: 8192 of 50000 bytes gives 16. A post goes out only when the whole
					// percent changes, so there are at most about a hundred per download.
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						view.post(new Runnable() {
							@Override
							public void run() {
								if (wheel != null) {
									wheel.setProgress(percent / 100f);
								}
								if (text != null) {
									text.setText(percent + "%");
								}
							}
						});
					}
				}
			}
			out.close();
			out = null;
			// Closed before renaming, so the file appears under its cached name only once all
			// bytes are written. A failed rename returns false.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			// After a successful rename, the temporary name no longer exists, so this removes only
			// what a failed download left behind.
			tmp.delete();
		}
	}
}
