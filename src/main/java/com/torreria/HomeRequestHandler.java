/*
 * Answers a request with an HTML home page: it records the request's Host header, then attaches an
 * EntityTemplate whose HomePageWriter renders the page later, when the response body is sent.
 */
package com.torreria;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * 
 * Handles requests for the home page
 * 
 * 
 */
public class HomeRequestHandler implements HttpRequestHandler {
	private Context context = null;
	/**
	 * Fallback for a request without a Host header; otherwise replaced by that request's header
	 * value, and read back by HomePageWriter.
	 */
	String host = "localhost";

	/**
	 * Create handler for home commands
	 * 
	 * @param context
	 *            Context of the application
	 */
	public HomeRequestHandler(Context context) {
		this.context = context;
		System.out.println("HomeCommandHandler init");
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response,
			HttpContext context) {
		Header h = request.getFirstHeader("Host");
		if (h != null) {
			host = h.getValue();
		}
		System.out.println("Host : " + host);
		EntityTemplate body = new EntityTemplate(new HomePageWriter(this));
		response.setHeader("Content-Type", "text/html");
		response.setEntity(body);
	}

}
