/*
 * Writes a fixed English not-found page in UTF-8, the body FileShareHandler returns when a
 * requested file is missing or lies outside the send list.
 */
package com.branetec.vrclient.sendserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

/**
 * 文件或目录不存在
 *
 */
 class NotFoundContentProducer implements ContentProducer {
    final FileShareHandler owner;
    NotFoundContentProducer(FileShareHandler owner) {
        this.owner = owner;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
		final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
		writer.write("<html>"      +
                "<head>"     +
                "<title>ERROR : NOT FOUND</title>"     +
                "</head>" +
                "<body>" +
                "<center><h1>FILE OR DIRECTORY NOT FOUND !</h1></center>"     +
                "<p>Sorry, file or directory you request not available<br />" +
                "Contact your administrator<br /></p>" +
                "</body>"   +
                "</html>");
		// The writer is flushed but not closed, so the underlying stream stays with the caller
		// that owns it.
		writer.flush();
    }
}
