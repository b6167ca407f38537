/*
 * Answers each request with the welcome page. handle stores the Host header, then attaches an
 * entity whose HomeContentProducer reads that stored host when the body is written.
 */
package com.branetec.vrclient.sendserver;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HomeRequestHandler implements HttpRequestHandler {

    private Context context = null;
    /**
     * Package-visible so HomeContentProducer can read it; overwritten on every request.
     */
    String host = "localhost";

    public HomeRequestHandler(Context context) {
        this.context = context;
        System.out.println("HomeCommandHandler init");
    }

    @Override
    public void handle(HttpRequest req, HttpResponse resp, HttpContext ctx) {
        // Needs a Host header; getFirstHeader returns null without one.
        Header hostHeader = req.getFirstHeader("Host");
        host = hostHeader.getValue();
        System.out.println("Host : " + host);
        HttpEntity body = new EntityTemplate(new HomeContentProducer(this));
        resp.setHeader("Content-Type", "text/html");
        resp.setEntity(body);
    }
}
