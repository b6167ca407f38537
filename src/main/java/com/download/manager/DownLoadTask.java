/*
 * Pairs one download provider entry with the fields the app's lists show. startUpdate schedules
 * update on a single shared daemon thread, and update copies the bytes, total and status from the
 * manager into the public fields and sends the id to the handler. Those fields are written on the
 * poller thread and read by whoever handles the message. The static helpers parse sizes, build
 * speed text, report failures, and start installing or uninstalling.
 */
package com.download.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.stat.StatReporter;
import com.zenvitra.sdk.providers.downloads.DownloadManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One download as the app sees it: the row of game_download plus the live values polled from the
 * download provider. state holds the DownloadManager status (1 pending, 2 running, 4 paused,
 * 8 successful, 16 failed); downedSize is the bytes received, gameSize the total as a string.
 *
 * startUpdate polls the provider once a second on a shared background thread, refreshes state,
 * downedSize, gameSize and progress, and sends the handler a message whose obj is the Long download
 * id. Polling stops by itself once the download is successful, failed or gone.
 */
public class DownLoadTask {

	private static final String TAG = "DownLoadTask";

	/** Poll period. The adapters take the byte change between two updates as the speed per second. */
	private static final long UPDATE_PERIOD_MS = 1000;

	public enum DownLoad_Type {

		GAME_TYPE(0), VIDEO_TYPE(1), VIDEO_TYPE_PHONE(2), VIDEO_TYPE_FACETOFACE(3), VIDEO_TYPE_SHARE(4);

		private final int value;

		DownLoad_Type(int value) {

			this.value = value;
		}

		public int getValue() {

			return value;
		}
	}

	/**
	 * All tasks share this one thread, so a slow provider query delays every other task's update.
	 * Being a daemon, the thread does not keep the process alive.
	 */
	private static final ScheduledExecutorService POLLER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {

			Thread t = new Thread(r, "DownLoadTaskPoller");
			t.setDaemon(true);
			return t;
		}
	});

	public long downid;
	public int state;
	/** Full path of the saved file. */
	public String fileName;
	public String gameSize;
	public long downedSize;
	/** Package name read from the downloaded apk. */
	public String gamepack;
	public int down_type;
	public String gamename;
	/** The caller's key of the task ("pack_<id>", "video_<id>", ...). */
	public String pack;
	public String downUrl;
	public String icon;
	public String radarsharenick;
	public String progress;
	public int zeroSpeedTimes;
	public long bufSize;
	public boolean taskisConnect;

	private final DownloadManagerPro manager;
	private Handler handler;
	private ScheduledFuture<?> updateFuture;

	public DownLoadTask(Context context, Handler handler, DownloadManagerPro manager) {

		this.handler = handler;
		this.manager = manager;
	}

	/**
	 * The handler can be changed while polling runs; update reads it once per run.
	 */
	public void setHandler(Handler handler) {

		this.handler = handler;
	}

	public synchronized void startUpdate() {

		// A second start while polling runs is ignored, as is a start without a manager.
		if (updateFuture != null || manager == null) {
			return;
		}
		// The first update runs at once. With a fixed delay, each later update begins 1 s after
		// the previous one ended.
		updateFuture = POLLER.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {

				update();
			}
		}, 0, UPDATE_PERIOD_MS, TimeUnit.MILLISECONDS);
	}

	public synchronized void stopUpdate() {

		if (updateFuture != null) {
			// false lets an update that is already running finish; this method is also called from
			// within update.
			updateFuture.cancel(false);
			updateFuture = null;
		}
	}

	private void update() {

		try {

			// values holds bytes so far, total bytes and status, in that order.
			long[] values = manager.getBytesAndStatus(downid);
			int status = (int) values[2];
			// Status 0 leaves the fields as they were, and polling ends further down.
			if (status != 0) {
				state = status;
				// A negative byte count or a total of 0 or less keeps the last known value, so the
				// list does not jump back.
				if (values[0] >= 0) {
					downedSize = values[0];
				}
				if (values[1] > 0) {
					gameSize = values[1] + "";
				}
				progress = DownloadManagerPro.getProgressPercent(values[0], values[1]);
			}
			// The handler is read once, so a setHandler during this run can't swap it between the
			// check and the send.
			Handler h = handler;
			if (h != null) {
				Message msg = h.obtainMessage();
				msg.obj = Long.valueOf(downid);
				// The message goes out on every poll, including the last one, so the list sees the
				// final state.
				h.sendMessage(msg);
			}
			// Status 0 (the download is gone), success and failure end polling; pending, running
			// and paused go on.
			if (status == 0 || isSuccess(status) || status == DownloadManager.STATUS_FAILED) {
				stopUpdate();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Pending (1) or running (2).
	 */
	public boolean isDownloading(int state) {

		return state == DownloadManager.STATUS_PENDING || state == DownloadManager.STATUS_RUNNING;
	}

	public static boolean isSuccess(int state) {

		return state == DownloadManager.STATUS_SUCCESSFUL;
	}

	public boolean fileIsExists() {

		return fileIsExists(fileName);
	}

	public static boolean fileIsExists(String path) {

		return path != null && path.length() > 0 && new File(path).exists();
	}

	/**
	 * The stored size string as bytes; 0 when it is not a number.
	 */
	public static long getGameSize(String gameSize) {

		try {

			// " 2048 " gives 2048. A null string throws, which is caught, so it gives 0.
			return Long.parseLong(gameSize.trim());
		} catch (Exception e) {

			return 0;
		}
	}

	/**
	 * Bytes received in one update period, as a speed text, e.g. 1536 gives "1.5K/s".
	 */
	public static String countDownloadSpeed(long bytes) {

		return DownloadManagerPro.getAppSize(bytes) + "/s";
	}

	/**
	 * Reports a failed download (task key and DownloadManager error code) to the stats server.
	 */
	public static void sendFailReason(String pack, int errorCode) {

		try {

			Logger.debug(TAG, "sendFailReason pack=" + pack + ", code=" + errorCode);
			// The key and code are joined with "|" and URL-encoded, so "pack_7" with code 3 is
			// sent as "pack_7%7C3".
			StatReporter.getInstance().enqueue("down_fail", URLEncoder.encode(pack + "|" + errorCode, "utf-8"));
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens the system installer for the downloaded apk.
	 */
	public void install(Context context) {

		try {

			File file = new File(fileName);
			// A missing file returns without any message.
			if (!file.exists()) {
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK lets any Context start the installer, not only an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Opens the system uninstaller for the given package.
	 */
	public void uninstall(Context context, String packageName) {

		try {

			// The package: URI names the app the system offers to remove.
			Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
}
