/*
 * HttpCore request handler that maps the request URI to a single file under AppConfig.rootDir. It
 * answers with that file as an APK attachment, or with status 404 and a page written by
 * NotFoundWriter.
 */
package com.torreria;

import android.content.Context;

import com.branetec.vrclient.config.AppConfig;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * Serves "/1/<name>" from the file AppConfig.rootDir + name (the APK copy ApkCopyThread made).
 * Only files directly in rootDir are served; anything else gets the not-found page.
 */
public class FileRequestHandler implements HttpRequestHandler {

	private static final String PREFIX = "/1/";
	private Context context = null;

	public FileRequestHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext) {
		String uri = request.getRequestLine().getUri();
		System.out.println("request uri : " + uri);
		File file = null;
		try {
			if (uri.startsWith(PREFIX)) {
				// Decodes as UTF-8, turning %XX and '+' into characters; a malformed escape throws
				// IllegalArgumentException and ends as a 404. Any query string stays in the name,
				// so such a URI matches no file.
				String name = URLDecoder.decode(uri.substring(PREFIX.length()), "UTF-8");
				// Plain concatenation, so rootDir must end with a separator for the file to lie
				// inside it.
				file = new File(AppConfig.rootDir + name);
				File root = new File(AppConfig.rootDir);
				// Comparing canonical parents rejects names such as "../x" or "sub/x";
				// "/1/app.apk" passes only if rootDir's app.apk is a regular file.
				if (!file.isFile() || !root.getCanonicalPath().equals(file.getParentFile().getCanonicalPath())) {
					file = null;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			file = null;
		} catch (IllegalArgumentException e) {
			file = null;
		}

		if (file != null) {
			response.setEntity(new FileEntity(file, "application/vnd.android.package-archive"));
			response.addHeader("Content-disposition", "attachment; filename=" + file.getName());
		} else {
			response.setStatusCode(404);
			response.setHeader("Content-Type", "text/html");
			response.setEntity(new EntityTemplate(new NotFoundWriter(this)));
		}
	}
}
