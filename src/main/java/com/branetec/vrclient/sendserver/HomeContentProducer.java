/*
 * Writes the welcome page as UTF-8, linking to /dir on the host that HomeRequestHandler stored
 * from the request's Host header.
 */
package com.branetec.vrclient.sendserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.apache.http.entity.ContentProducer;

class HomeContentProducer implements ContentProducer {
    final HomeRequestHandler owner;
    HomeContentProducer(HomeRequestHandler owner) {
        this.owner = owner;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        System.out.println("执行handle HomeCommandHandler");
        final OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
        writer.write("<html><head></head><body><center><h1>Welcome to Personal Server<h1></center><p>to browse file click <a href=\"http://" + owner.host + "/dir\">here</a></p></body></html>");
        // Only flushes, leaving the output stream open for the caller that owns it.
        writer.flush();
    }

}
