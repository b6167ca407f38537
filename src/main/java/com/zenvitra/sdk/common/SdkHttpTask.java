/*
 * Runs a GET or a form POST on a new thread, then posts the result to the listener through a
 * main-looper Handler. GETs are tried again while no answer has come. cancel and the worker share
 * the volatile cancelled flag and the current connection. Through these, cancel can stop further
 * tries, close a try in progress, and turn the callback into onCancelled.
 */
package com.zenvitra.sdk.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request on its own worker thread; the answer goes to the SdkHttpListener on the main
 * thread. A task is used for one request.
 */
public class SdkHttpTask {
	static final String TAG = SdkHttpTask.class.getSimpleName();

	/**
	 * In milliseconds, applied separately to connecting and to each read wait.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Volatile because cancel runs on a different thread from the worker and main-thread callback
	 * that read it.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set by request while a try is open and cleared in its finally, so cancel sees either the
	 * live connection or null.
	 */
	private volatile HttpURLConnection connection;

	/**
	 * GET url; on no answer it is tried again up to retries more times.
	 */
	public void doGet(SdkHttpListener listener, String url, int retries) {
		// retries 2 means up to three tries; GETs always decode the answer as UTF-8.
		start(listener, url, null, "UTF-8", retries);
	}

	/**
	 * POST params as a form (application/x-www-form-urlencoded) encoded in charset.
	 */
	public void doPost(SdkHttpListener listener, String url, Map<String, String> params, String charset) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty field, so a=null becomes "a=".
				body.append(URLEncoder.encode(e.getKey(), charset)).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
			}
		} catch (IOException e) {
			// With an unsupported charset the body built so far is kept, and request then fails on
			// getBytes with the same charset, giving a null answer.
			Log.w(TAG, "encode: " + e);
		}
		// POSTs get no retries, so a form is sent at most once.
		start(listener, url, body.toString(), charset, 0);
	}

	/**
	 * Marks the task cancelled, so its listener gets onCancelled instead of the answer; with
	 * mayInterruptIfRunning the open connection is closed too.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		// Set before the disconnect, so once the closed connection makes the try fail, the
		// worker's loop already sees the flag.
		cancelled = true;
		HttpURLConnection c = connection;
		if (mayInterruptIfRunning && c != null) {
			c.disconnect();
		}
		// Always true, even when the request had already finished.
		return true;
	}

	private void start(final SdkHttpListener listener, final String url, final String postBody,
			final String charset, final int retries) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String response = null;
				// Stops at the first non-null body, after retries+1 tries, or once cancelled; a
				// cancel between tries prevents the next one.
				for (int i = 0; i <= retries && response == null && !cancelled; i++) {
					response = request(url, postBody, charset);
				}
				if (listener == null) {
					return;
				}
				final String answer = response;
				// The worker is a plain thread with no looper, so the callback is handed to the
				// main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// cancelled is read again on the main thread, so a cancel that lands after
						// the answer but before this runs still gives onCancelled.
						if (cancelled) {
							listener.onCancelled();
						} else {
							listener.onResponse(answer);
						}
					}
				});
			}
		}, TAG).start();
	}

	/** The body of a 200 answer, else null. */
	private String request(String url, String postBody, String charset) {
		HttpURLConnection c = null;
		try {
			c = (HttpURLConnection) new URL(url).openConnection();
			// Published before connecting, so cancel can disconnect a try blocked on connect or
			// read.
			connection = c;
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (postBody != null) {
				byte[] data = postBody.getBytes(charset);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
				// A fixed length lets the body stream out with a Content-Length header instead of
				// being buffered by the connection.
				c.setFixedLengthStreamingMode(data.length);
				OutputStream out = c.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = c.getResponseCode();
			// Any code but 200, other 2xx included, counts as no answer and can cause another GET
			// try.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.d(TAG, "HTTP " + code + " for " + url);
				return null;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// Decoded in the request charset, whatever charset the server names.
			return buf.toString(charset);
		} catch (IOException e) {
			Log.d(TAG, "request failed: " + url + ": " + e);
			return null;
		} finally {
			if (c != null) {
				c.disconnect();
			}
			// Cleared on every path, so a later cancel never disconnects a connection that was
			// already closed.
			connection = null;
		}
	}
}
