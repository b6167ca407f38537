/*
 * Runs a blocking TCP accept loop on port 8080 and hands each accepted socket to a new HttpThread.
 * A ClientCountMonitor, started from inside the loop, watches connected clients through the shared
 * ArpScanner and the monitoring flag. The constructor arms the monitor and run() starts it once.
 * stopServer() clears running and monitoring and closes the listening socket so both loops wind
 * down.
 */
package com.branetec.vrclient.sendserver;

import android.content.Context;

import com.branetec.vrclient.network.ArpScanner;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class SendServer extends Thread {

    public boolean running = false;  
    /**
     * Set by the constructor and cleared on the first loop pass, so at most one monitor thread is
     * started per server.
     */
    private boolean monitorPending = false; 
    private ServerSocket serverSocket = null;  
    public static int port = 8080;  
     
    public Context context;  
    boolean monitoring = false;
    ArpScanner clientManager;
    
    public SendServer(Context context, String kind) {  
        super();  
        this.context = context;  
        this.setName(kind);  
        monitorPending = true;
        
        clientManager = new ArpScanner(context);
    }  
    
    private void startClientMonitor() {
        ClientCountMonitor countThread = new ClientCountMonitor(this);
        countThread.start();
    }
  
    /**
     * May be called from another thread while run() is blocked in accept. Closing the socket makes
     * accept throw, which the inner catch logs, and the next loop test then sees running as false.
     */
    public void stopServer() {  
        try {  
        	running = false;
            if (serverSocket != null) {  
            	serverSocket.close();
            	serverSocket = null;
                System.out.println("关闭server");  
            }
            this.monitoring = false;
        } catch (Exception e) {  
            System.out.println("err in stopServer(): " + e.toString());  
        }  
    }  
  
    @Override  
    public void run() {  
        super.run();  
        Socket socket = null;  
        try {  
        	serverSocket = new ServerSocket(port);
        	serverSocket.setReuseAddress(true);
            //在这里设置间隙时间
        	serverSocket.setSoTimeout(3 * 1000);  
            running = true;  
            System.out.println("ServerSocket init");  
  
            while (running) {  
                System.out.println("等待连接");   
                try { 
                    if (monitorPending) {
                        monitorPending = false;
                        startClientMonitor();
                    }
                    
                    // Once stopServer has nulled or closed the socket, accept is skipped until
                    // running is seen as false.
                    if (serverSocket == null || serverSocket.isClosed()) continue;
                    
                    socket = serverSocket.accept();
                    System.out.println("client connected!");
                    // Each connection is served on its own thread so the loop can return to accept
                    // at once.
                    HttpThread httpThread = new HttpThread(context, socket, "httpthread");   
                    httpThread.start();  
                      
                } catch (InterruptedIOException e) {  
                    //连接超时  
                } catch (Exception e2) {  
                    System.err.println("err2: " + e2.getMessage());
                    e2.printStackTrace();  
                }  
                  
            }  
            System.out.println("关闭server");  
        } catch (IOException e) {  
            System.err.println("Exception in Server.java:socket");  
            e.printStackTrace();  
            try {  
                if (socket != null) {  
                    socket.close();  
                }  
                  
                if (serverSocket != null) {  
                    serverSocket.close();  
                }  
            } catch (Exception e1) {  
                System.err.println("Exception in Server.java:cannot close socket");  
                e1.printStackTrace();  
            }  
        }  
      
    }
}
