/*
 * Runs an accept loop on a ServerSocket whose 3 s timeout lets the loop recheck the running flag
 * between waits. Each accepted socket goes to a new HttpServerThread, so the loop is back at
 * accept at once. shutdown() may be called from another thread: it clears running and closes and
 * nulls serverSocket. For that reason the loop reads the field into a local before every accept
 * and closes whatever socket is left once it ends.
 */
package com.torreria;

import android.content.Context;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The personal server: listens on port 8080 and hands each connection to its own
 * HttpServerThread. On its first pass it starts ClientWatcherThread, which shares the running
 * flag: when the watcher sees no client it clears it, which also ends this loop.
 */
public class ClientMonitorService extends Thread {

	public static int port = 8080;

	boolean running = false;
	private boolean watcherPending = false;
	private ServerSocket serverSocket = null;
	Context context;
	ArpReader arpReader;

	public ClientMonitorService(Context context, String name) {
		super();
		this.context = context;
		this.setName(name);
		// The client watcher is started by run(), on the first pass of the accept loop.
		watcherPending = true;
		arpReader = new ArpReader(context);
	}

	/**
	 * Ends the accept loop within one 3 s timeout (closing the socket also wakes a blocked
	 * accept) and the client watcher after its current sleep.
	 */
	public void shutdown() {
		try {
			running = false;
			if (serverSocket != null) {
				serverSocket.close();
				serverSocket = null;
				System.out.println("关闭server");
			}
		} catch (Exception e) {
			System.out.println("err in shutdown(): " + e.toString());
		}
	}

	@Override
	public void run() {
		Socket socket = null;
		try {
			serverSocket = new ServerSocket(port);
			serverSocket.setReuseAddress(true);
			serverSocket.setSoTimeout(3 * 1000);
			running = true;
			System.out.println("ServerSocket init");

			while (running) {
				try {
					// Starting the watcher here, once the port is bound and running is true, means
					// a failed bind starts no watcher.
					if (watcherPending) {
						watcherPending = false;
						new ClientWatcherThread(this).start();
					}
					// Read once into a local because shutdown() nulls the field; a null or closed
					// socket skips accept and the loop rechecks running.
					ServerSocket current = serverSocket;
					if (current == null || current.isClosed()) continue;

					// The 3 s timeout throws SocketTimeoutException, an InterruptedIOException,
					// so the loop polls running again.
					socket = current.accept();
					System.out.println("client connected!");
					new HttpServerThread(context, socket, "httpthread").start();
				} catch (InterruptedIOException e) {
					// 连接超时
				} catch (Exception e2) {
					// Other failures, such as accept on a socket that shutdown() closed, are
					// logged, and the loop goes on to check running.
					System.err.println("err2: " + e2.getMessage());
					e2.printStackTrace();
				}
			}
			// After a normal exit the socket is closed here unless shutdown() already did so.
			ServerSocket last = serverSocket;
			if (last != null && !last.isClosed()) {
				last.close();
			}
			System.out.println("关闭server");
		} catch (IOException e) {
			// Setup failures reach here (binding the port or setting the socket options), as does a failed close.
			System.err.println("Exception in ClientMonitorService:socket");
			e.printStackTrace();
			try {
				if (socket != null) {
					socket.close();
				}
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
}
