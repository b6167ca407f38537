/*
 * Static helpers with no shared state. Disk figures come from StatFs as block count times block
 * size, for the data volume or for external storage. The external ones are read only while the
 * storage state is mounted. Free memory comes from ActivityManager and the total from
 * /proc/meminfo. clearBackgroundProcesses only hands its work to BackgroundProcessKiller on a new
 * thread.
 */
package com.branetec.vrclient.config;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Storage and memory queries. Sizes are in bytes, and INVALID_SIZE (-1) means the volume could not
 * be read.
 */
public class StorageUtils {

	/**
	 * Returned by getInternalTotalSize when StatFs fails and by the external methods when storage
	 * is not mounted. getInternalAvailableSize has no such fallback and lets the exception
	 * through.
	 */
	public static final int INVALID_SIZE = -1;
	private static final String TAG = "com.branetec.vrclient.config.ad";

	public static boolean isExternalStorageMounted() {
		// Only MEDIA_MOUNTED counts, so read-only or removed storage gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@SuppressLint("NewApi")
	public static boolean isExternalCacheAvailable(Context ctx) {
		if (Build.VERSION.SDK_INT >= 19) {
			File[] avaDirs = ctx.getExternalCacheDirs();
			if (avaDirs != null) {
				int length = avaDirs.length;
			}
		}
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * data路径的剩余空间
	 */
	@SuppressWarnings("deprecation")
	public static long getInternalAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stats = new StatFs(path.getPath());
		long blockSize = stats.getBlockSize();
		long availBlocks = stats.getAvailableBlocks();
		// Both factors are long, so large volumes do not overflow. For example, 500000 blocks ×
		// 4096 = 2048000000 bytes.
		return availBlocks * blockSize;
	}

	/**
	 * 
	 * @param context
	 * @return long[0]: available size, long[1]: total
	 */
	public static long[] getMemoryInfo(Context context) {
		// Returns {available, total} in bytes, or {0, 0} on failure. The total is the second field
		// of the first /proc/meminfo line, which is in kB.
		try {
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			ActivityManager activityManager = (ActivityManager)
			        context.getSystemService(Context.ACTIVITY_SERVICE);
			// Fills mi in place; availMem is already in bytes.
			activityManager.getMemoryInfo(mi);
			long availableMemory = mi.availMem;
			long threshold = mi.threshold;
			
			long totalMem = 0;
			try {
				FileReader fr = new FileReader("/proc/meminfo");
				BufferedReader br = new BufferedReader(fr, 8192);
				// For example, the line "MemTotal:  3000000 kB" splits into "MemTotal:", "3000000"
				// and "kB", so texts[1] is the number.
				String[] texts = br.readLine().split("\\s+");
				// A non-numeric field or a null first line throws an exception that this inner
				// catch does not take, so the outer catch returns {0, 0}.
				int num = Integer.valueOf(texts[1]);
				// 1024L keeps the product long. For example, 3000000 kB × 1024 = 3072000000, which
				// is above the int maximum.
				totalMem = num * 1024L;// KB
				br.close();
			} catch (IOException e) {
				// If reading fails the total stays 0, but available memory is still returned.
				e.printStackTrace();
			}

			Log.e(TAG, "meminfo total:" 
					+ Formatter.formatFileSize(context, totalMem) 
					+ " avail:" + Formatter.formatFileSize(context, availableMemory));
			return new long[] { availableMemory, totalMem };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new long[] { 0, 0 };
	}

	@SuppressWarnings("deprecation")
	public static long getInternalTotalSize() {
		// Starts at -1 so that any exception from StatFs returns INVALID_SIZE.
		long total = INVALID_SIZE;
		try {
			File path = Environment.getDataDirectory();
			StatFs stats = new StatFs(path.getPath());
			long blockSize = stats.getBlockSize();
			long blocks = stats.getBlockCount();
			// The product is long; for example, 7000000 blocks of 4096 bytes is 28672000000, which
			// is beyond the int range.
			total = blocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * 清理所有非系统应用程序
	 * @param appContext
	 */
	public static void clearBackgroundProcesses(Context appContext) {
		final Context ctx = appContext;
		// Runs on a new thread so the walk over running processes does not block the caller. This
		// returns before anything is killed.
		new Thread(new BackgroundProcessKiller(ctx)).start();
	}

	/**
	 * 获取sdcard上的剩余空间
	 */
	public static long getExternalAvailableSize() {
		if (isExternalStorageMounted()) {
			// StatFs is built only after the mounted check, so an unmounted volume never reaches
			// it.
			File path = Environment.getExternalStorageDirectory();
			StatFs stats = new StatFs(path.getPath());
			long blockSize = stats.getBlockSize();
			long availBlocks = stats.getAvailableBlocks();
			return availBlocks * blockSize;
		}
		// Callers must check for -1 before comparing against a required size.
		return INVALID_SIZE;
	}

	public static long getExternalTotalSize() {
		if (isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stats = new StatFs(path.getPath());
			long blockSize = stats.getBlockSize();
			long blockCount = stats.getBlockCount();
			// The same long product as the data-volume total.
			return blockCount * blockSize;
		}
		return INVALID_SIZE;
	}
}
