/*
 * Serves one accepted socket on its own thread using Apache HttpCore. The constructor builds the
 * response interceptor chain, the HttpService and a registry that maps the /1* route to the
 * handler from createFileHandler. run then binds the socket, handles a single request and, in its
 * finally block, closes the connection whether handling succeeded or failed.
 */
package com.torreria;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

/**
 * 
 * Sets and Start Tasks for Http Protocol Conection
 * 
 * 
 */
public class HttpServerThread extends Thread {

	private static final String WILDCARD_PATTERN = "*";
	/**
	 * Resolves to "/1*", a prefix pattern: the registry sends any request path starting with /1,
	 * such as /1/1_3.apk, to the file handler.
	 */
	private static final String fileRoutePattern = "/1" + WILDCARD_PATTERN;
	private Context context = null;
	public HttpService httpService = null;
	private BasicHttpContext httpContext = null;
	private HttpRequestHandlerRegistry handlerRegistry = null;
	Socket socket = null;
	public BasicHttpProcessor processor;

	/**
	 * Initialize the Http service for one connection
	 * 
	 * @param context
	 * @param s
	 * @param name
	 */
	public HttpServerThread(Context context, Socket s, String name) {
		super();
		System.out.println("HttpThread初始化");
		setContext(context);
		socket = s;
		this.setName(name);
		processor = new BasicHttpProcessor();
		httpContext = new BasicHttpContext();
		// Interceptor to serve as HTTP Response
		processor.addInterceptor(new ResponseDate());
		processor.addInterceptor(new ResponseServer());
		processor.addInterceptor(new ResponseContent());
		// Together these add the Date, Server, content length or transfer encoding, and Connection
		// headers to each response before it is sent.
		processor.addInterceptor(new ResponseConnControl());
		// Set up the Request Http Service
		httpService = new HttpService(processor,
				new DefaultConnectionReuseStrategy(),
				new DefaultHttpResponseFactory());

		// Registry handler
		handlerRegistry = new HttpRequestHandlerRegistry();
		// Only this one pattern is registered; a path outside /1* finds no handler, and
		// HttpService answers it with status 501.
		handlerRegistry.register(fileRoutePattern, createFileHandler(context));
		// Register All handlers
		httpService.setHandlerResolver(handlerRegistry);
	}

	/**
	 * The handler for the file route: this app's shared files.
	 */
	protected HttpRequestHandler createFileHandler(Context context) {
		return new FileRequestHandler(context);
	}

	/**
	 * Get context of the thread
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * Assign the context
	 * 
	 * @param context
	 *            Set the context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Run Thread Task
	 */
	@Override
	public void run() {
		DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
		// The do/while(false) runs the body once; each catch uses break only to leave that single
		// pass, and finally still runs afterwards.
		do {
			try {
				// Binding wraps the socket's streams; handleRequest then reads one request,
				// resolves its handler and writes the response.
				conn.bind(socket, new BasicHttpParams());
				httpService.handleRequest(conn, httpContext);
			} catch (IOException e) {

				System.err.println("Exception in HttpThread.java:can't bind");
				e.printStackTrace();
				break;
			} catch (HttpException e) {

				System.err
						.println("Exception in HttpThread.java:handle request");
				e.printStackTrace();
				break;
			} catch (Exception e) {

				System.err.println("debug : error again !");
				System.err.println(e.getMessage());
				e.printStackTrace();
				break;
			} finally {

				try {
					// Closing the connection also closes the socket bound above, so the thread
					// ends with the client connection shut.
					conn.close();
					System.out.println("关闭连接");
				} catch (IOException e) {
					System.err
							.println("Excetion in HttpThread.java:can't shutdown");
					e.printStackTrace();
				}
			}
		} while (false);
	}
}
