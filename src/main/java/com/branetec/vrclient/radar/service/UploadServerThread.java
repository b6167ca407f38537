/*
 * Runs a blocking accept loop on its own thread and handles each connection in turn: serve reads
 * only the request line, decodes the path, checks it against the user's cached share list, and
 * streams the file or sends an empty 404. Because requests run one after another, a slow client
 * holds up the rest until its ten-second read timeout.
 */
package com.branetec.vrclient.radar.service;

import android.content.Context;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.List;

/**
 * Serves this phone's shared files to other devices of the network over plain HTTP on PORT:
 * "GET /<url-encoded path>" answers the file when it is in the logged-in user's share list, 404
 * otherwise. One request per connection; stopServer closes the socket and ends the thread.
 */
public class UploadServerThread extends Thread {

	private static final String TAG = UploadServerThread.class.getName();
	public static final int PORT = 8090;

	private final Context context;
	/**
	 * volatile so the loop sees the change that stopServer makes from another thread.
	 */
	private volatile boolean running = true;
	private ServerSocket serverSocket;

	public UploadServerThread(Context context, String name) {
		super(name);
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			// If the port is taken this throws, and the thread ends through the outer catch.
			serverSocket = new ServerSocket(PORT);
			while (running) {
				Socket socket = serverSocket.accept();
				try {
					serve(socket);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					socket.close();
				}
			}
		} catch (Exception e) {
			// Closing the socket in stopServer makes accept throw; running is already false by
			// then, so that expected exception is not printed.
			if (running) {
				e.printStackTrace();
			}
		}
		Logger.debug(TAG, "Server end");
	}

	public void stopServer() {
		running = false;
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void serve(Socket socket) throws Exception {
		socket.setSoTimeout(10000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		String line = reader.readLine();
		OutputStream out = socket.getOutputStream();
		// A connection closed before sending a line gives null and is answered with 404.
		String[] parts = line == null ? new String[0] : line.split(" ");
		File file = null;
		// The target must be more than "/": "GET /%2Fsdcard%2Fa.mp4 HTTP/1.1" looks up
		// /sdcard/a.mp4. A query string is not split off and stays part of the path.
		if (parts.length >= 2 && "GET".equals(parts[0]) && parts[1].length() > 1) {
			file = sharedFile(URLDecoder.decode(parts[1].substring(1), "UTF-8"));
		}
		Logger.debug(TAG, "request: " + line);
		if (file == null) {
			out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
			out.flush();
			return;
		}
		out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: " + file.length()
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		out.flush();
	}

	/** The file at path if the current user shares it and it is there, else null. */
	@SuppressWarnings("unchecked")
	private File sharedFile(String path) {
		if (AppConfig.currentUser == null) {
			return null;
		}
		// Read from the cache on every request, so changes to the share list apply without
		// restarting the server.
		List<FileItem> shared = (List<FileItem>) NetUtils.readCache(context,
				FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
		for (int i = 0; shared != null && i < shared.size(); i++) {
			// Matched by exact path string; a listed path that is now missing or is a folder gives
			// null.
			if (path.equals(shared.get(i).path)) {
				File file = new File(path);
				return file.isFile() ? file : null;
			}
		}
		return null;
	}
}
