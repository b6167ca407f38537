/*
 * Static helpers used across the client. HttpURLConnection requests return streams that
 * readResponse, downloadFile or loadBitmap consume and close. Other helpers build queries and md5
 * signatures for signed requests, read JSON leniently with null or 0 as the fallback, and keep
 * Serializable caches in the files dir or rootDir. The rest covers network and activity checks,
 * text formatting and package lookups. Most helpers print and swallow exceptions and return null,
 * false or 0, so callers check results instead of catching.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.branetec.vrclient.model.AppInfo;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Network, cache, JSON, text and package helpers shared by the whole client.
 */
public class NetUtils {

	/**
	 * Milliseconds allowed to connect; a slower server makes the request fail and return null.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Milliseconds allowed between reads once connected.
	 */
	private static final int READ_TIMEOUT = 15000;

	// ---------------------------------------------------------------- HTTP

	/**
	 * GET url and return the body stream, or null when the request fails or the reply is not 200.
	 */
	public static InputStream httpGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			// Only 200 counts as success; any other code, even 204, gives null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The connection stays open while the caller reads, and closing the stream is the
				// caller's job, which readResponse does.
				return conn.getInputStream();
			}
			conn.disconnect();
		} catch (Exception e) {
			// Timeouts, bad URLs and I/O errors all end here and return null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * POST body (UTF-8) to url and return the reply stream, or null when the request fails or the
	 * reply is not 200.
	 */
	public static InputStream httpPost(String url, String body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			// Set before getOutputStream, so the connection sends a request body.
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			try {
				// A null body sends an empty request body.
				if (body != null) {
					os.write(body.getBytes("UTF-8"));
				}
				os.flush();
			} finally {
				os.close();
			}
			// The status is read only after the body has been fully written and closed.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads the whole stream as UTF-8 text and closes it. A null stream or a read failure gives null.
	 */
	public static String readResponse(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			// The raw bytes are collected first, so multi-byte UTF-8 characters split across reads
			// decode correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				// The stream is closed in finally on success and failure alike; close errors are
				// ignored.
				is.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fetches url into the file at path. Returns true only when the whole body was written.
	 */
	public static boolean downloadFile(String url, String path) {
		// A non-200 reply fails here, before any file is created.
		InputStream is = httpGet(url);
		if (is == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// An existing file is truncated; a failure mid-copy leaves a partial file and returns
			// false.
			fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int len;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				is.close();
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Downloads and decodes an image; null when the fetch or the decode fails.
	 */
	public static Bitmap loadBitmap(String url) {
		InputStream is = httpGet(url);
		if (is == null) {
			return null;
		}
		try {
			// decodeStream returns null when the bytes are not an image, and that null is passed
			// on.
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}

	// ---------------------------------------------------------------- query and signature

	/**
	 * Joins the map as "k1=v1&k2=v2" in the map's order. With a charset the values are URL-encoded
	 * in it; with null they are put as they are.
	 */
	public static String buildQuery(Map<String, ?> params, String charset) {
		StringBuilder sb = new StringBuilder();
		// A null map gives an empty string.
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			// A null value becomes empty, so {a=null} gives "a=".
			String value = entry.getValue() == null ? "" : entry.getValue().toString();
			if (charset != null) {
				try {
					// With "UTF-8", {q=a b} gives "q=a+b". An unknown charset is printed and the
					// raw value is kept.
					value = URLEncoder.encode(value, charset);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The separator goes only between pairs, so there is no leading or trailing "&".
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * md5 of the map's values taken in key order, each followed by the separator, then the key:
	 * {act=zhibo, plat=2, t=9} with "#" signs "zhibo#2#9#" + key.
	 */
	public static String buildSign(Map<String, ?> params, String key, String separator) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// Copying into a TreeMap sorts by key, so the signature does not depend on the map's
			// iteration order; the keys themselves are not hashed.
			for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
				sb.append(entry.getValue() == null ? "" : entry.getValue().toString()).append(separator);
			}
		}
		// The key comes straight after the last separator.
		sb.append(key);
		return Md5Utils.md5(sb.toString());
	}

	// ---------------------------------------------------------------- JSON

	/**
	 * The value under key as text; null when the object is null, the key is absent or it cannot be
	 * read.
	 */
	public static String getString(String key, JSONObject obj) {
		try {
			// has is checked first, so an absent key returns null without an exception.
			if (obj != null && obj.has(key)) {
				return obj.getString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The value under key as an int; 0 when the object is null, the key is absent or the value is
	 * not a number.
	 */
	public static int getInt(String key, JSONObject obj) {
		try {
			if (obj != null && obj.has(key)) {
				// A value that cannot be read as an int is caught and gives 0, the same as an
				// absent key, so 0 cannot tell the two apart.
				return obj.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// ---------------------------------------------------------------- state checks

	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing service and no active network both give false.
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isWifiConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// A connected mobile network gives false; only Wi-Fi counts.
			return info != null && info.isConnected()
					&& info.getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when the context is null, or is an activity that is finishing or destroyed. Any other
	 * context counts as usable.
	 */
	public static boolean isActivityFinished(Context context) {
		if (context == null) {
			return true;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// Either state means the activity's views should no longer be updated.
			return activity.isFinishing() || activity.isDestroyed();
		}
		// An Application or Service context never counts as finished.
		return false;
	}

	public static boolean isEnglish(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		// Only the language is compared, so "en_US" and "en_GB" both give true.
		return locale != null && "en".equals(locale.getLanguage());
	}

	// ---------------------------------------------------------------- object cache (files dir)

	private static File cacheFile(Context context, String key) {
		// key is used as the file name, so it must be a valid name without separators.
		return new File(context.getFilesDir(), key);
	}

	/**
	 * Serializes obj into the files dir under key, replacing what was there. Failures are printed.
	 */
	public static void saveCache(Context context, Object obj, String key) {
		ObjectOutputStream oos = null;
		try {
			// Opening the stream truncates an existing entry. obj must be Serializable; otherwise
			// the write fails, the error is printed, and the entry may be left empty.
			oos = new ObjectOutputStream(new FileOutputStream(cacheFile(context, key)));
			oos.writeObject(obj);
			oos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (oos != null) {
					oos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The object stored under key, or null when there is none or it cannot be read.
	 */
	public static Object readCache(Context context, String key) {
		File file = cacheFile(context, key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			// A class that changed since the write, or a corrupt file, throws here and gives null.
			return ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
			}
		}
	}

	public static boolean hasCache(Context context, String key) {
		return cacheFile(context, key).exists();
	}

	public static void clearCache(Context context, String key) {
		File file = cacheFile(context, key);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Serializes list into AppConfig.rootDir under name; exceptions reach the caller.
	 */
	public static void writeList(String name, List list) throws Exception {
		// rootDir is set by AppConfig.initConfig, which must run first.
		File dir = new File(AppConfig.rootDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Unlike saveCache, failures propagate to the caller, and the stream is closed in finally.
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
		try {
			oos.writeObject(list);
			oos.flush();
		} finally {
			oos.close();
		}
	}

	// ---------------------------------------------------------------- preferences and ids

	/**
	 * Stores url under key in the default preferences.
	 */
	public static void saveUrl(Context context, String key, String url) {
		PreferenceUtil.putString2(context, key, url);
	}

	/**
	 * The device's Android id, used as the user id for device records.
	 */
	public static String getUserId(Context context) {
		// Read from Settings.Secure on every call; nothing is cached here.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// ---------------------------------------------------------------- display

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
		// 27.5 + 0.5 = 28.
		return (int) (dp * density + 0.5f);
	}

	public static Bitmap decodeBitmap(Context context, int resId) {
		// Returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * Id of the drawable with this name in the app's package, or 0 when there is none.
	 */
	public static int getDrawableId(Context context, String name) {
		// getIdentifier looks the name up at runtime, so a misspelt name gives 0 rather than a
		// compile error.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/**
	 * text with the part from start to the end drawn in color.
	 */
	public static CharSequence highlightText(String text, int start, int color) {
		SpannableString span = new SpannableString(text);
		// start must lie within the text, or setSpan throws. With "Total 30" and start 6, "30" is
		// coloured.
		span.setSpan(new ForegroundColorSpan(color), start, text.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * prefix and suffix in textColor around score in scoreColor; colors as "#rrggbb".
	 */
	public static CharSequence buildScoreText(String prefix, String score, String suffix,
			String textColor, String scoreColor) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		// parseColor throws IllegalArgumentException for a malformed color, even when the matching
		// text part is null.
		appendColored(sb, prefix, Color.parseColor(textColor));
		appendColored(sb, score, Color.parseColor(scoreColor));
		appendColored(sb, suffix, Color.parseColor(textColor));
		return sb;
	}

	private static void appendColored(SpannableStringBuilder sb, String text, int color) {
		if (text == null) {
			return;
		}
		// The span covers only the text just appended, from its start offset to the new end.
		int start = sb.length();
		sb.append(text);
		sb.setSpan(new ForegroundColorSpan(color), start, sb.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	// ---------------------------------------------------------------- time and text

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	/** "yyyy-MM-dd" for a time in milliseconds. */
	public static String formatDate(long timeMs) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// device's default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMs));
	}

	/** "yyyy-MM-dd HH:mm" for a time in milliseconds. */
	public static String formatDateTime(long timeMs) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMs));
	}

	/** "HH:mm" for a time in milliseconds. */
	public static String formatClockTime(long timeMs) {
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(timeMs));
	}

	/** "HH:mm:ss" for a time in milliseconds. */
	public static String formatHms(long timeMs) {
		return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(timeMs));
	}

	/**
	 * Seconds since midnight for an "HH:mm:ss" text: "01:02:03" gives 3723.
	 */
	public static long parseHms(String hms) {
		// Each part multiplies the running total by 60, so "01:02:03" is (1*60+2)*60+3 and "02:03"
		// gives 123. A part that is not a number throws NumberFormatException.
		String[] parts = hms.split(":");
		long seconds = 0;
		for (String part : parts) {
			seconds = seconds * 60 + Long.parseLong(part.trim());
		}
		return seconds;
	}

	/**
	 * Remaining VIP time given in seconds, as whole days rounded up: 1 s gives "1", 0 gives "0".
	 */
	public static String formatVipTime(long seconds) {
		if (seconds <= 0) {
			return "0";
		}
		// Adding 86399 rounds up: 86400 s gives 1 day, and 86401 s gives 2.
		return String.valueOf((seconds + 86399) / 86400);
	}

	/**
	 * A price text with two decimals ("30" gives "30.00"); text that is not a number is returned
	 * as it is.
	 */
	public static String formatPrice(String price) {
		try {
			// HALF_UP rounds "12.345" to "12.35". A null price throws inside the try, so null is
			// returned.
			return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return price;
		}
	}

	/**
	 * URL-decodes UTF-8 text; text that cannot be decoded is returned as it is.
	 */
	public static String decodeText(String text) {
		if (text == null) {
			return null;
		}
		try {
			// A "+" decodes to a space, and a malformed escape throws and returns the input
			// unchanged.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * The password as sent to the account server: its md5.
	 */
	public static String encodePassword(String password) {
		return Md5Utils.md5(password);
	}

	/** True for a non-empty run of ASCII digits, of any length. */
	public static boolean isNumeric(String text) {
		// matches tests the whole string, so "12a" and "" are both false.
		return text != null && text.matches("[0-9]+");
	}

	/** Letters, digits, underscores and Chinese characters only. */
	public static boolean isValidNickname(String nick) {
		return nick != null && nick.matches("[a-zA-Z0-9_\\u4e00-\\u9fa5]+");
	}

	/**
	 * The scheme and host part of the first address in text, with the "/" after the host when
	 * there is one: "play http://a.b/c.m3u8" gives "http://a.b/". Null when there is none.
	 */
	public static String extractAddress(String text) {
		if (text == null) {
			return null;
		}
		Matcher m = Pattern.compile("[a-zA-Z][a-zA-Z0-9+.-]*://[^/\\s]+/?").matcher(text);
		return m.find() ? m.group() : null;
	}

	/**
	 * MIME type from the file's extension, or the any-type wildcard when it is unknown.
	 */
	public static String getMimeType(File file) {
		String name = file.getName();
		// The last dot is used, so "a.tar.gz" is looked up as "gz"; a name with no dot gives the
		// wildcard.
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0) {
			// Lower-cased because MimeTypeMap matches lower-case extensions.
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					name.substring(dot + 1).toLowerCase(Locale.ENGLISH));
		}
		return type == null ? "*/*" : type;
	}

	// ---------------------------------------------------------------- packages and downloads

	public static boolean isAppInstalled(Context context, String packageName) {
		if (packageName == null || packageName.length() == 0) {
			return false;
		}
		try {
			// Flag 0 asks for no extra data; the lookup throws NameNotFoundException when the
			// package is absent.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the app's launcher activity in a new task. Throws when the app has none.
	 */
	public static void launchApp(Context context, String packageName) {
		// This is null when the app has no launcher activity, which makes the next line throw.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// NEW_TASK lets a context that is not an activity start the app.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Name, version, icon and package of every task's game that is installed; others are skipped.
	 */
	public static List<AppInfo> getGameInfoList(Context context, List<DownLoadTask> tasks) {
		List<AppInfo> list = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		for (DownLoadTask task : tasks) {
			try {
				// Each task's gamepack is looked up; a missing package throws and that task is
				// skipped.
				PackageInfo pi = pm.getPackageInfo(task.gamepack, 0);
				ApplicationInfo ai = pi.applicationInfo;
				AppInfo info = new AppInfo();
				info.packageName = pi.packageName;
				info.version = pi.versionName;
				info.label = ai.loadLabel(pm).toString();
				// The label also serves as the name.
				info.name = info.label;
				info.icon = ai.loadIcon(pm);
				list.add(info);
			} catch (Exception e) {
				// not installed
			}
		}
		return list;
	}

	/**
	 * Tells the user one download task was added.
	 */
	public static void onDownloadStarted(Context context) {
		// The leading "1" is the number of tasks added, placed before the resource text.
		Toast.makeText(context, "1" + context.getString(R.string.mulit_download_task),
				Toast.LENGTH_SHORT).show();
	}
}
