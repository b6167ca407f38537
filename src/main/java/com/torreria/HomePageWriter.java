/*
 * Produces the HTML body of the home page for the EntityTemplate that HomeRequestHandler attaches
 * to a response. The link points at /dir on the host value the handler holds when this body is
 * written, which is later than when the request arrived.
 */
package com.torreria;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

/**
 * 
 * Stub Content Producer for Home Page
 * 
 * 
 */
class HomePageWriter implements ContentProducer {

	final HomeRequestHandler handler;

	HomePageWriter(HomeRequestHandler h) {
		handler = h;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		System.out.println("执行handle HomeCommandHandler");
		OutputStreamWriter sw = new OutputStreamWriter(outstream, "UTF-8");
		// the host comes from the request header, so escape it for HTML
		String safeHost = String.valueOf(handler.host).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		sw.write("<html><head></head><body><center>"
				+ "<h1>Welcome to Personal Server<h1>" + "</center>"
				+ "<p>to browse file click "
				+ "<a href=\"http://" + safeHost + "/dir\">here</a>"
				+ "</p></body></html>");
		// OutputStreamWriter buffers characters, so without this flush part of the page could stay
		// unwritten; the stream itself is left open.
		sw.flush();
	}

}
