/*
 * Starts a loopback server on a free port whose daemon thread hands each accepted socket to a new
 * HttpServerThread. The tests then use real HTTP through HttpURLConnection. One writes a file
 * under AppConfig.rootDir and checks that it comes back byte for byte with APK headers; the other
 * checks that a missing name, encoded slashes and a directory all answer 404. Closing the socket
 * in tearDown ends the accept loop: the blocked accept throws, the catch swallows it, and the
 * isClosed check stops the while.
 */
package com.torreria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branetec.vrclient.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

/**
 * The personal server: each accepted socket goes to an HttpServerThread, as PersonalService's accept loop hands
 * them over, and FileRequestHandler serves "/1/<name>" from AppConfig.rootDir.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpServerThreadTest {

    private ServerSocket serverSocket;
    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        base = "http://127.0.0.1:" + serverSocket.getLocalPort();
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    new HttpServerThread(app, s, "t").start();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // A daemon thread, so an accept still blocked when the test ends does not keep the JVM
        // alive.
        acceptor.setDaemon(true);
        acceptor.start();
    }

    @After
    public void tearDown() throws Exception {
        serverSocket.close();
    }

    @Test
    public void servesTheApkCopyFromTheRootFolderByName() throws Exception {
        // The fixed seed 3 gives the same 150000 bytes on every run, and assertArrayEquals below
        // compares every one of them against the response body.
        byte[] apk = new byte[150000];
        new Random(3).nextBytes(apk);
        File copy = new File(AppConfig.rootDir + "1_1.0.apk");
        Files.write(copy.toPath(), apk);

        HttpURLConnection c = (HttpURLConnection) new URL(base + "/1/1_1.0.apk").openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("application/vnd.android.package-archive", c.getContentType());
        assertEquals("attachment; filename=1_1.0.apk", c.getHeaderField("Content-disposition"));
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void missingFilesAndPathsLeavingTheRootFolderGet404() throws Exception {
        File outside = new File(new File(AppConfig.rootDir).getParentFile(), "outside.txt");
        Files.write(outside.toPath(), "x".getBytes());
        new File(AppConfig.rootDir + "sub").mkdirs();
        Files.write(new File(AppConfig.rootDir + "sub/inner.apk").toPath(), "y".getBytes());

        assertEquals(404, status("/1/none.apk"));
        // %2F is an encoded "/", so these ask for a file one level above rootDir, a file in a
        // subfolder, and the subfolder itself. All three answering 404 means only plain files
        // directly in rootDir are served.
        assertEquals(404, status("/1/..%2Foutside.txt"));
        assertEquals(404, status("/1/sub%2Finner.apk"));
        assertEquals(404, status("/1/sub"));
        // delete returns true only if the file was still there, so this also shows the requests
        // above left it untouched, and it removes it for later runs.
        assertTrue(outside.delete());
    }

    /**
     * Returns only the status code, never reading the body; disconnect in finally releases the
     * connection even when getResponseCode throws.
     */
    private int status(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
