/*
 * Runs as one upload job: checks the file, derives the slice size and count from maxBlocks, then
 * reads and posts the slices in order, trying each up to MAX_TRIES times. Progress, errors, cancel
 * and completion all go to the UploadTaskListener. The UploadTaskPrefs entry keyed by sign is
 * removed when the file is missing or unreadable or the upload completes, but not on network or
 * login errors.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.content.Context;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.JsonUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads one shared file the server asked for (see TaskPollRunnable) to userUploadFileUrl, in
 * maxBlocks slices from currentSlice on, so an upload the server saw in part goes on where it
 * stopped. Each slice is a POST of its bytes, signed like the other radar calls, with token,
 * sign (the file's), slice (0-based), max_blocks and fsize; a reply with code "200" takes it.
 */
public class UploadTask implements Runnable {

	static final String TAG = UploadTask.class.getName();

	/** Slice length when the server gives no block count. */
	static final int DEFAULT_SLICE_SIZE = 256 * 1024;
	static final int MAX_TRIES = 3;

	public static final int ERROR_FILE = 1;
	public static final int ERROR_NETWORK = 2;
	public static final int ERROR_LOGIN = 3;

	String taskId;
	String filePath;
	/**
	 * Index of the next slice to send; it advances after each accepted slice, so after a failure
	 * it names the slice that failed.
	 */
	int currentSlice;
	int maxBlocks;
	String fileName;
	String fileType;
	long dataSize;
	String sign;
	Context context;
	UploadTaskListener listener;
	/**
	 * volatile so a cancel from another thread is seen by the loop in run.
	 */
	private volatile boolean cancelled;

	private UploadTask() {
	}

	/** Stops the upload before its next slice. */
	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		File file = new File(filePath == null ? "" : filePath);
		if (!file.isFile()) {
			Logger.debug(TAG, "上传文件不存在: " + filePath);
			// the file is gone, so the task can never be done
			UploadTaskPrefs.removeNoDealTask(context, sign);
			listener.onError(this, "file not found", ERROR_FILE);
			return;
		}
		long size = file.length();
		// Ceiling division: 1,000,000 bytes with maxBlocks 3 gives slices of 333,334 bytes, the
		// last one 333,332.
		int sliceSize = maxBlocks > 0 ? (int) ((size + maxBlocks - 1) / maxBlocks) : DEFAULT_SLICE_SIZE;
		// An empty file with maxBlocks set gives 0 here, so the default size is used instead.
		if (sliceSize <= 0) {
			sliceSize = DEFAULT_SLICE_SIZE;
		}
		// Without maxBlocks the count is the size over 256 KB, rounded up: 600 KB gives 3, and an
		// empty file gives 0 and completes without sending.
		int blocks = maxBlocks > 0 ? maxBlocks : (int) ((size + sliceSize - 1) / sliceSize);
		for (int slice = Math.max(currentSlice, 0); slice < blocks; slice++) {
			// Cancel is checked only between slices; a slice already being sent finishes first.
			if (cancelled) {
				listener.onCancel(this);
				return;
			}
			byte[] data = FileChunkReader.readChunk((long) slice * sliceSize, file, sliceSize);
			if (data == null) {
				UploadTaskPrefs.removeNoDealTask(context, sign);
				listener.onError(this, "cannot read slice " + slice, ERROR_FILE);
				return;
			}
			long start = System.currentTimeMillis();
			boolean sent = false;
			for (int tries = 0; tries < MAX_TRIES && !sent; tries++) {
				// Login is rechecked before each try because sendSlice reads the token from
				// currentUser.
				if (com.branetec.vrclient.radar.profile.AppConfig.currentUser == null) {
					listener.onError(this, "not logged in", ERROR_LOGIN);
					return;
				}
				sent = sendSlice(slice, blocks, size, data);
			}
			if (!sent) {
				listener.onError(this, "slice " + slice + " not taken", ERROR_NETWORK);
				return;
			}
			currentSlice = slice + 1;
			long ms = Math.max(System.currentTimeMillis() - start, 1);
			// Percent uses long math: 2 of 3 slices gives 66. Speed is KB/s over the slice's time
			// with retries included, taken as at least 1 ms so the division never hits zero:
			// 262144 bytes in 500 ms gives 512.
			listener.onProgressChanged(this, (int) (currentSlice * 100L / blocks), (int) (data.length * 1000L / 1024 / ms));
		}
		UploadTaskPrefs.removeNoDealTask(context, sign);
		listener.onComplete(this, file);
	}

	private boolean sendSlice(int slice, int blocks, long size, byte[] data) {
		HttpURLConnection conn = null;
		try {
			// The query string and _sign are both computed from this one map, kept in insertion
			// order; _sign itself is not in it.
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", com.branetec.vrclient.radar.profile.AppConfig.currentUser.token);
			params.put("sign", sign);
			params.put("slice", String.valueOf(slice));
			params.put("max_blocks", String.valueOf(blocks));
			params.put("fsize", String.valueOf(size));
			params.put("spid", AppConfig.partnerId);
			params.put("plat", AppConfig.platform);
			params.put("_ts", String.valueOf(System.currentTimeMillis()));
			String url = com.branetec.vrclient.radar.profile.AppConfig.userUploadFileUrl + "?"
					+ NetUtils.buildQuery(params, "UTF-8") + "&_sign="
					+ NetUtils.buildSign(params, com.branetec.vrclient.radar.profile.AppConfig.signKey, "#");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Fixed-length streaming sets Content-Length to the slice size and sends the body
			// without buffering it again.
			conn.setFixedLengthStreamingMode(data.length);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			String reply = NetUtils.readResponse(conn.getInputStream());
			Logger.debug(TAG, "上传分片 " + slice + "/" + blocks + " " + fileName + " reply=" + reply);
			// A slice counts as taken only when the JSON reply has code "200"; a missing code or a
			// non-JSON reply fails the try.
			return reply != null && "200".equals(JsonUtils.optString("code", new JSONObject(reply), ""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * build returns the same task object each time, so one Builder serves one task.
	 */
	public static class Builder {

		private final UploadTask task = new UploadTask();

		public Builder setTaskId(String taskId) {
			task.taskId = taskId;
			return this;
		}

		public Builder setFilePath(String filePath) {
			task.filePath = filePath;
			return this;
		}

		public Builder setCurrentSlice(int currentSlice) {
			task.currentSlice = currentSlice;
			return this;
		}

		public Builder setMaxBlocks(int maxBlocks) {
			task.maxBlocks = maxBlocks;
			return this;
		}

		public Builder setFileName(String fileName) {
			task.fileName = fileName;
			return this;
		}

		public Builder setFileType(String fileType) {
			task.fileType = fileType;
			return this;
		}

		public Builder setDataSize(long dataSize) {
			task.dataSize = dataSize;
			return this;
		}

		public Builder setSign(String sign) {
			task.sign = sign;
			return this;
		}

		public Builder setContext(Context context) {
			task.context = context;
			return this;
		}

		public Builder setListener(UploadTaskListener listener) {
			task.listener = listener;
			return this;
		}

		public UploadTask build() {
			return task;
		}
	}
}
