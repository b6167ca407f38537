/*
 * The worker thread is created by the first enqueue and then runs for the life of the process,
 * blocking on the queue between events; as a daemon it does not keep the process alive. Events are
 * sent strictly one at a time, each with a 10-second connect and read timeout, so a slow server
 * delays every later event.
 */
package com.branetec.vrclient.stat;

import android.util.Log;

import com.branetec.vrclient.config.AppConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Usage statistics: enqueue puts an event name and value on a queue, and one worker thread sends
 * them in order to the stats server with partner, platform, device id and app version. Values go
 * into the URL as given, so callers encode them when needed. A failed send is dropped.
 */
public class StatReporter {

	private static final String TAG = "StatReporter";
	private static final String REPORT_URL = "http://stat.vrservice.example/report.php?";

	private static StatReporter instance;

	private final LinkedBlockingQueue<String[]> queue = new LinkedBlockingQueue<String[]>();
	private Thread worker;

	public static synchronized StatReporter getInstance() {
		if (instance == null) {
			instance = new StatReporter();
		}
		return instance;
	}

	public void enqueue(String event, String value) {
		// A null value is sent as an empty val parameter; offer on this unbounded queue never
		// blocks the caller.
		queue.offer(new String[] { event, value == null ? "" : value });
		startWorker();
	}

	private synchronized void startWorker() {
		// The lock and this null check mean at most one worker is ever started, even when enqueue
		// is called from several threads.
		if (worker != null) {
			return;
		}
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						String[] item = queue.take();
						send(item[0], item[1]);
					}
				} catch (InterruptedException e) {
					// stop when interrupted
				}
			}
		}, TAG);
		worker.setDaemon(true);
		worker.start();
	}

	private void send(String event, String value) {
		HttpURLConnection conn = null;
		try {
			String url = REPORT_URL + "evt=" + event + "&val=" + value + "&spid=" + AppConfig.partnerId
					+ "&plat=" + AppConfig.platform + "&devid=" + DeviceInfo.deviceId + "&ver="
					+ AppConfig.appVersion + "&_ts=" + System.currentTimeMillis();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Asking for the response code is what sends the request; the response body is never
			// read.
			int code = conn.getResponseCode();
			Log.d(TAG, "report " + event + " -> " + code);
		} catch (Exception e) {
			Log.d(TAG, "report " + event + " failed: " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
