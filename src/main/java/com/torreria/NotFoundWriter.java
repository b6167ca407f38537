/*
 * Writes a fixed UTF-8 HTML page saying the requested file or directory is not available, for use
 * as a response body.
 */
package com.torreria;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

/**
 * 
 * Stub Content Producer for Not Found
 * 
 * 
 */
class NotFoundWriter implements ContentProducer {

	final FileRequestHandler handler;

	NotFoundWriter(FileRequestHandler h) {
		handler = h;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		OutputStreamWriter sw = new OutputStreamWriter(outstream, "UTF-8");
		sw.write("<html><head>");
		sw.write("<title>ERROR : NOT FOUND</title>");
		sw.write("</head><body>");
		sw.write("<center><h1>FILE OR DIRECTORY NOT FOUND !</h1></center>");
		sw.write("<p>Sorry, file or directory you request not available<br />");
		sw.write("Contact your administrator<br />");
		sw.write("</p></body></html>");
		// The writer buffers, so this flush is what pushes the page into the response stream; the
		// stream is not closed here.
		sw.flush();
	}

}
