/*
 * Subclass of HttpServerThread whose only change is the file handler: createFileHandler returns a
 * FileShareHandler built with the context the thread was given.
 */
package com.branetec.vrclient.sendserver;

import android.content.Context;

import com.torreria.HttpServerThread;

import java.net.Socket;

import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves one phone-to-phone connection: "/1*" answers the send list at /1/ and each file at /1 +
 * its absolute path.
 */
public class HttpThread extends HttpServerThread {

	public HttpThread(Context context, Socket s, String name) {
		super(context, s, name);
	}

	@Override
	protected HttpRequestHandler createFileHandler(Context context) {
		return new FileShareHandler(context);
	}
}
