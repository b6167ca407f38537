/*
 * Runs both ends of a film transfer in one process. setUp writes a 200000-byte random film,
 * listens on a free loopback port and hands each accepted socket to a new HttpThread, which serves
 * SendServerState.sendList. The receiving side gets a DownloadManagerPro from
 * RadarTesting.Downloads, and its completion callback records finished download ids. One test
 * drives ReceiveVideoActivity to choose and fetch a film and compares its bytes; the other speaks
 * HTTP directly to check the JSON index, a ranged read and the refusal of a file outside the list.
 * tearDown waits for face-to-face downloads to drain before closing anything.
 */
package com.branetec.vrclient.transferfilm;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.sendserver.HttpThread;
import com.branetec.vrclient.sendserver.SendItem;
import com.branetec.vrclient.sendserver.SendServerState;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Phone-to-phone film transfer: the sending side's HttpThread serves SendServerState.sendList on a loopback socket
 * (accepted as SendServer does it), the receive screen lists it and downloads the chosen films face to face.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveVideoActivityTest {

    private Application app;
    private ServerSocket serverSocket;
    private String base;
    private RadarTesting.Downloads downloads;
    private DownloadManagerPro manager;
    /**
     * A thread-safe list, so ids added by the completion callback from any thread are visible to
     * the test thread's polling.
     */
    private final List<Long> completed = new CopyOnWriteArrayList<>();
    private File film;
    private byte[] filmBytes;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UserPrefs.vipTime = 0;
        // sendList is static and shared by every test, so items left by another test would
        // otherwise be served too.
        SendServerState.sendList.clear();
        film = new File(app.getFilesDir(), "send/ocean_dive.mp4");
        film.getParentFile().mkdirs();
        filmBytes = new byte[200000];
        // A fixed seed gives the same bytes on every run, and random content makes any offset
        // mistake show up in the byte comparisons.
        new Random(7).nextBytes(filmBytes);
        Files.write(film.toPath(), filmBytes);

        // the sending side, one HttpThread per accepted socket as SendServer.run does it
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The index is read at base plus "/" and each file at base plus its absolute path, as the
        // assertions on downUrl and the direct GETs show.
        base = "http://127.0.0.1:" + serverSocket.getLocalPort() + "/1";
        Thread acceptor = new Thread(() -> {
            // The loop ends after tearDown closes the socket: accept throws, the catch swallows
            // it, and isClosed is then true.
            while (!serverSocket.isClosed()) {
                try {
                    Socket s = serverSocket.accept();
                    new HttpThread(app, s, "t").start();
                } catch (Exception e) {
                    // closed
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if it is still blocked in accept.
        acceptor.setDaemon(true);
        acceptor.start();

        // the receiving side's download manager, as MainActivity sets it up
        downloads = new RadarTesting.Downloads(app);
        manager = downloads.manager;
        // Each finished download's id is appended to completed, which the first test waits on.
        manager.setDownLoadCompleteCallback(completed::add);
    }

    @After
    public void tearDown() throws Exception {
        try {
            // Closing the server mid-download would break a running transfer, so this waits for
            // zero active face-to-face downloads; finally still stops everything if the wait
            // fails.
            waitFor("downloads to end", () -> manager.getDownLoadingNum(DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue()) == 0);
        } finally {
            downloads.stop();
            serverSocket.close();
            SendServerState.sendList.clear();
        }
    }

    @Test
    public void receiverListsTheSendListAndDownloadsTheChosenFilmWhole() throws Exception {
        // Both items point at the same file; their ids 77 and 78 tell them apart, since tasks are
        // keyed by "video_" plus the id.
        SendServerState.sendList.add(new SendItem("Ocean Dive", film.getAbsolutePath(), filmBytes.length, "77"));
        SendServerState.sendList.add(new SendItem("Night City", film.getAbsolutePath(), filmBytes.length, "78"));

        ReceiveVideoActivity.start(app, base + "/");
        Intent started = shadowOf(app).getNextStartedActivity();
        ReceiveVideoActivity activity = Robolectric.buildActivity(ReceiveVideoActivity.class, started).setup().get();
        ListView list = activity.findViewById(R.id.video_listview);
        waitFor("the send list", () -> list.getAdapter().getCount() == 2);

        // nothing chosen yet: a hint and no download
        activity.findViewById(R.id.lay_receive).performClick();
        assertEquals(activity.getString(R.string.transferfilm_text18), ShadowToast.getTextOfLatestToast());
        assertEquals(0, manager.getAllDownLoadNum());
        assertNull(shadowOf(activity).getNextStartedActivity());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ocean Dive", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        // Clicking the row selects its video_select view; only then does receive queue a task.
        row.performClick();
        assertTrue(row.findViewById(R.id.video_select).isSelected());
        activity.findViewById(R.id.lay_receive).performClick();

        // After queuing, the screen opens MyDownloadActivity asking it to show the video tab.
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        assertTrue(downloads.getBooleanExtra(MyDownloadActivity.EXTRA_SHOW_VIDEO_DEFAULT, false));
        DownLoadTask task = manager.getDownLoadTaskInfoByPack("video_77");
        assertNotNull(task);
        assertNull(manager.getDownLoadTaskInfoByPack("video_78"));
        // The task URL is base plus the path the index reported, used verbatim.
        assertEquals(base + film.getAbsolutePath(), task.downUrl);
        assertTrue(task.fileName, task.fileName.endsWith(".lgvr"));

        // downid is the value the completion callback reports for this task.
        waitFor("the film", () -> completed.contains(task.downid));
        assertArrayEquals(filmBytes, Files.readAllBytes(new File(task.fileName).toPath()));
    }

    @Test
    public void senderListsAsJsonServesRangesAndRefusesFilesOutsideTheList() throws Exception {
        SendServerState.sendList.add(new SendItem("Ocean Dive", film.getAbsolutePath(), filmBytes.length, "77"));
        File other = new File(film.getParentFile(), "private.txt");
        Files.write(other.toPath(), "secret".getBytes(StandardCharsets.UTF_8));

        JSONObject index = new JSONObject(new String(get(base + "/", null, 200), StandardCharsets.UTF_8));
        assertEquals("200", index.getString("code"));
        JSONArray data = index.getJSONArray("data");
        assertEquals(1, data.length());
        assertEquals("Ocean Dive", data.getJSONObject(0).getString("title"));
        assertEquals(film.getAbsolutePath(), data.getJSONObject(0).getString("path"));
        assertEquals(filmBytes.length, data.getJSONObject(0).getLong("size"));
        assertEquals("77", data.getJSONObject(0).getString("id"));

        // "bytes=150000-" asks for offset 150000 to the end, which is 200000 - 150000 = 50000
        // bytes, answered with 206 Partial Content.
        assertArrayEquals(Arrays.copyOfRange(filmBytes, 150000, filmBytes.length),
                get(base + film.getAbsolutePath(), "bytes=150000-", 206));
        // A file beside the film that is not in sendList gets status 200 with a body containing
        // "NOT FOUND" rather than its contents.
        String refused = new String(get(base + other.getAbsolutePath(), null, 200), StandardCharsets.UTF_8);
        assertTrue(refused, refused.contains("NOT FOUND"));
        assertFalse(refused.contains("secret"));
    }

    /**
     * Asserts the status before reading the body, since HttpURLConnection's getInputStream throws
     * for error statuses; every expected status here is 2xx.
     */
    private static byte[] get(String url, String range, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        try {
            assertEquals(status, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // disconnect runs in finally so a failed assertion still releases the connection.
            c.disconnect();
        }
    }
}
