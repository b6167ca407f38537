/*
 * Runs DownloadManagerPro end to end under Robolectric. setUp builds the manager through
 * RadarTesting.Downloads, collects each id the completion callback reports, and installs a
 * CookieHandler that records the path and Range header of every HTTP request. Tests that must act
 * while a transfer is still running first call slowDownloads, which rewrites the RemoteConfig
 * limit window. tearDown queries the provider for pending or running rows, pauses them and waits
 * until none remain before stopping the service and server. It then restores the static
 * RemoteConfig fields and UserPrefs.vipTime, because every test shares them.
 */
package com.download.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.download.manager.DownLoadTask.DownLoad_Type;
import com.zenvitra.sdk.providers.downloads.DownloadManager;
import com.zenvitra.sdk.providers.downloads.MyDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The download jobs through DownloadManagerPro, set up as MainActivity does it (CompleteReceiver registered for
 * the completion broadcast, the manager built on the save folder), with the provider, MyDownloadService and the
 * server stand-in serving the catalogue's files.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerProTest {

    /**
     * Host of every catalogue URL used here; finished files are compared byte for byte with a
     * fresh fetch of the same URL.
     */
    private static final String MEDIA = "http://media.example";
    /**
     * Integer values of the DownLoad_Type enum, as taken by the manager's count and list queries.
     */
    private static final int GAME = DownLoad_Type.GAME_TYPE.getValue();
    private static final int VIDEO = DownLoad_Type.VIDEO_TYPE.getValue();

    private Application app;
    private StubServer server;
    private RadarTesting.Downloads downloads;
    private DownloadManagerPro manager;
    /**
     * Saved in setUp and written back in tearDown, because slowDownloads and
     * speedWindowVipAndTaskLimit change the RemoteConfig singleton in place.
     */
    private int limitA, limitB, sizeBytes;
    /** Ids handed to the completion UI callback (called from updateDBStatus). */
    private final List<Long> completed = new CopyOnWriteArrayList<>();
    /** "path" or "path Range" of every HTTP request the JVM sends. */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A vipTime of 0 gives the non-VIP limits checked in speedWindowVipAndTaskLimit: 1 running
        // download and 1024000 outside a window.
        UserPrefs.vipTime = 0;
        // Speed limiting stays on so the RemoteConfig window set by slowDownloads takes effect.
        DownloadManagerPro.limitDownloadSpeed = true;
        RemoteConfig rc = RemoteConfig.getInstance();
        limitA = rc.limitA;
        limitB = rc.limitB;
        sizeBytes = rc.sizeBytes;
        server = StubServer.start();
        // HttpURLConnection asks the default CookieHandler for cookies before each request and
        // passes it the request headers, which lets RequestRecorder see the Range.
        CookieHandler.setDefault(new RequestRecorder());
        app = RuntimeEnvironment.getApplication();
        // as MainActivity.registerReceivers and initDownloadManager do it
        downloads = new RadarTesting.Downloads(app);
        manager = downloads.manager;
        // Download threads add ids while the test thread polls them, which is why completed is a
        // CopyOnWriteArrayList.
        manager.setDownLoadCompleteCallback(completed::add);
    }

    @After
    public void tearDown() throws Exception {
        // The finally block stops the service and server and restores config even if the wait for
        // pausing times out.
        try {
            // pause what still runs or waits and let its thread stop before the service goes
            long[] open = unfinishedIds();
            // An empty array means nothing is left running, so the pause and its wait are skipped.
            if (open.length > 0) {
                manager.pauseDownload(open);
                waitFor("downloads to stop", () -> unfinishedIds().length == 0);
            }
        } finally {
            downloads.stop();
            server.stop();
            CookieHandler.setDefault(null);
            RemoteConfig rc = RemoteConfig.getInstance();
            rc.limitA = limitA;
            rc.limitB = limitB;
            rc.sizeBytes = sizeBytes;
            UserPrefs.vipTime = 0;
        }
    }

    @Test
    public void gameIsFetchedWholeAndItsRowMarkedComplete() throws Exception {
        String url = MEDIA + "/vr/game/201.apk";
        DownLoadTask task = manager.addDownloadTask_Task("Space Pilot", "pack_201", MEDIA + "/img/g201.png", url,
                "327680", DownLoad_Type.GAME_TYPE);
        assertNotNull(task);
        task.startUpdate();
        // The saved name is the save path plus the package name, "_", the pack id and ".apk", e.g.
        // "<path><package>_pack_201.apk".
        assertEquals(manager.getDownloadSavePath() + app.getPackageName() + "_pack_201.apk", task.fileName);

        waitFor("the completion broadcast", () -> completed.contains(task.downid));
        // Bytes fetched straight from the same URL are the expected content.
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(task.fileName).toPath()));
        List<DownLoadTask> rows = manager.getCompletionTaskContainsDeleted(GAME);
        assertEquals(1, rows.size());
        assertEquals(8, rows.get(0).state);
        // Once finished, the game no longer counts as downloading.
        assertEquals(0, manager.getDownLoadingNum(GAME));
    }

    @Test
    public void videoEpisodesAreListedCountedAndCompleted() throws Exception {
        // Slowed so that all three episodes are still counted as downloading at the assertions
        // below.
        slowDownloads();
        // as DownloadHelper.startMultiVideoDownload does it for episodes 2-4 of a 6-episode video
        for (int level = 2; level <= 4; level++) {
            String packid = "video_" + NetVideoInfo.appendLevelTag(true, level, 6, "104");
            // No row exists yet for this pack id, so each level adds a separate task.
            assertNull(manager.getDownLoadTaskInfoByPack(packid));
            DownLoadTask task = manager.addVideoDownloadTask(
                    NetVideoInfo.appendLevelSuffix(true, level, 6, "Space Station Life"), packid, MEDIA + "/img/v104.png",
                    NetVideoInfo.insertLevelBeforeExtCopy(true, level, 6, MEDIA + "/vr/va/104.mp4"), "104", "0&1");
            assertNotNull(task);
            task.startUpdate();
        }
        assertEquals(3, manager.getDownLoadingInfo(VIDEO).size());
        // getDownLoadingNum counts queued rows too: without VIP only one runs, yet all three are
        // counted.
        assertEquals(3, manager.getDownLoadingNum(VIDEO));
        assertTrue(manager.getDownLoadingInfo(GAME).isEmpty());

        // At 256 KiB/s each 131072-byte episode takes about 0.5 s, one after another, well inside
        // the shared timeout.
        waitFor("all episodes", () -> manager.getDownLoadCompleteInfo(VIDEO).size() == 3);
        assertEquals(0, manager.getDownLoadingNum(VIDEO));
        assertTrue(manager.getDownLoadingInfo(VIDEO).isEmpty());
        for (DownLoadTask done : manager.getDownLoadCompleteInfo(VIDEO)) {
            assertEquals(131072, new File(done.fileName).length());
            assertEquals("100%", done.progress);
        }
    }

    @Test
    public void pausedDownloadResumesWithARangeRequestAndEndsWhole() throws Exception {
        // At 256 KiB/s the 393216-byte file takes about 1.5 s, which leaves time to pause it after
        // the first bytes.
        slowDownloads();
        String url = MEDIA + "/vr/game/202.apk";
        DownLoadTask task = manager.addDownloadTask_Task("Zombie Night", "pack_202", null, url, "393216",
                DownLoad_Type.GAME_TYPE);
        // Element 0 of getBytesAndStatus is the byte count written so far.
        waitFor("the first bytes", () -> manager.getBytesAndStatus(task.downid)[0] > 0);

        assertEquals(1, manager.pauseDownload(task.downid));
        waitFor("the pause", () -> manager.getStatusById(task.downid) == DownloadManager.STATUS_PAUSED);
        // The partial file must lie strictly between empty and full size, which proves the
        // transfer stopped mid-file.
        long kept = new File(task.fileName).length();
        assertTrue("kept " + kept, kept > 0 && kept < 393216);
        // A paused download still counts as not complete.
        assertEquals(1, manager.getDownLoadNoCompleteNum(GAME));

        manager.resumeDownload(task, task.downid);
        waitFor("the completion broadcast", () -> completed.contains(task.downid));
        // The resumed request must start exactly at the kept length, e.g. a kept length of 131072
        // gives "bytes=131072-". The recorded request list is the failure message.
        assertTrue(requests.toString(), requests.contains("/vr/game/202.apk bytes=" + kept + "-"));
        assertArrayEquals(fetch(url), Files.readAllBytes(new File(task.fileName).toPath()));
    }

    @Test
    public void reMoveKeepsCompletedHistoryAndStopsARunningTransfer() throws Exception {
        slowDownloads();
        DownLoadTask done = manager.addVideoDownloadTask("城市夜景", "video_106", null, MEDIA + "/vr/va/106.mp4", "106", "0&1");
        // The first video must be finished before the second starts, so reMove is tried on one
        // finished row and one running row.
        waitFor("the first video", () -> completed.contains(done.downid));
        DownLoadTask running = manager.addVideoDownloadTask("Deep Sea Dive 360", "video_101", null,
                MEDIA + "/vr/va/101.mp4", "101", "0&1");
        waitFor("the first bytes", () -> manager.getBytesAndStatus(running.downid)[0] > 0);

        assertEquals(1, manager.reMove(done.downid, done));
        assertEquals(1, manager.reMove(running.downid, running));
        // the canceled thread ends with the completion broadcast too
        waitFor("the transfer to stop", () -> completed.contains(running.downid));
        // The removed transfer's file stayed short of 262144 bytes.
        assertTrue(new File(running.fileName).length() < 262144);
        // A removed id reports status -1.
        assertEquals(-1, manager.getStatusById(running.downid));
        assertEquals(0, manager.getAllDownLoadNum());
        assertTrue(manager.getDownLoadCompleteInfo(VIDEO).isEmpty());
        // Removed rows leave every count and the completed list, but
        // getCompletionTaskContainsDeleted still returns the finished one, and only that one.
        List<DownLoadTask> history = manager.getCompletionTaskContainsDeleted(VIDEO);
        assertEquals(1, history.size());
        assertEquals(done.downid, history.get(0).downid);
    }

    @Test
    public void withoutVipTheSecondDownloadWaitsWhileTheFirstRuns() throws Exception {
        slowDownloads();
        DownLoadTask first = manager.addDownloadTask_Task("Zombie Night", "pack_202", null, MEDIA + "/vr/game/202.apk",
                "393216", DownLoad_Type.GAME_TYPE);
        DownLoadTask second = manager.addDownloadTask_Task("Cube Puzzle", "pack_204", null, MEDIA + "/vr/game/204.apk",
                "131072", DownLoad_Type.GAME_TYPE);
        waitFor("the first to run", () -> manager.getStatusById(first.downid) == DownloadManager.STATUS_RUNNING);
        // This 200 ms gives the queue a chance to start the second task wrongly before the
        // statuses are read.
        Thread.sleep(200);
        assertEquals(DownloadManager.STATUS_RUNNING, manager.getStatusById(first.downid));
        assertEquals(DownloadManager.STATUS_PENDING, manager.getStatusById(second.downid));
        // With one allowed non-VIP download, the count without pending rows is 1 while the full
        // count is 2.
        assertEquals(1, manager.getDownLoadingExecptPendingNum(GAME));
        assertEquals(2, manager.getDownLoadingNum(GAME));

        waitFor("both", () -> completed.contains(first.downid) && completed.contains(second.downid));
        // Once the first finishes, the queued one runs and its file is written in full.
        assertEquals(131072, new File(second.fileName).length());
    }

    @Test
    public void torrentDownloadEndsWithTheP2PFailureCode() throws Exception {
        // a torrent that cannot be fetched: P2PDownloadThread tries 4 times, asking libtorrent in between
        DownLoadTask task = manager.addVideoDownloadTask("Deep Sea Dive 360", "video_101", null,
                "http://tracker.invalid/vr/va/101.mp4.torrent", "101", "0&1");
        waitFor("the P2P task to fail", () -> manager.getStatusById(task.downid) == DownloadManager.STATUS_FAILED);
        // The test expects error code 20001 after the retries.
        assertEquals(20001, manager.getErrorCode(task.downid));
        assertEquals(1, manager.getDownLoadNoCompleteNum(VIDEO));
    }

    @Test
    public void aNameLeavingTheSaveFolderIsRefused() throws Exception {
        // A name with "../" segments makes the add return null, and no row is created anywhere.
        assertNull(manager.addVideoDownloadTask("../../x", "video_x", null, MEDIA + "/vr/va/101.mp4", "101", "0&1"));
        assertEquals(0, manager.getAllDownLoadNum());
        // The provider is queried directly with an empty Query to confirm that it holds no rows at
        // all.
        try (Cursor c = new DownloadManager(app.getContentResolver(), app.getPackageName())
                .query(new DownloadManager.Query())) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void sizeProgressAndSpeedTexts() {
        assertEquals("50%", DownloadManagerPro.getProgressPercent(512, 1024));
        // 1023 of 1024 gives "99%", so the percentage is truncated rather than rounded. 2048 of
        // 1024 is capped at "100%", and unknown sizes (-1) give "0%".
        assertEquals("99%", DownloadManagerPro.getProgressPercent(1023, 1024));
        assertEquals("100%", DownloadManagerPro.getProgressPercent(2048, 1024));
        assertEquals("0%", DownloadManagerPro.getProgressPercent(-1, -1));
        // 1572864 is 1.5 × 1048576, so "1.5M". 1536 is 1.5 × 1024, so "1.5K". Sizes under 1024
        // stay in bytes, and 0 prints as "0M".
        assertEquals("1.5M", DownloadManagerPro.getAppSize(1572864).toString());
        assertEquals("1.5K", DownloadManagerPro.getAppSize(1536).toString());
        assertEquals("500B", DownloadManagerPro.getAppSize(500).toString());
        assertEquals("0M", DownloadManagerPro.getAppSize(0).toString());
        assertEquals("1.5K/s", DownLoadTask.countDownloadSpeed(1536));
        // getGameSize trims the spaces around the number and gives 0 for text that is not a
        // number.
        assertEquals(327680, DownLoadTask.getGameSize(" 327680 "));
        assertEquals(0, DownLoadTask.getGameSize("abc"));
    }

    @Test
    public void speedWindowVipAndTaskLimit() {
        RemoteConfig rc = RemoteConfig.getInstance();
        rc.limitA = 1; // a window no time falls in
        // Outside any window the non-VIP limits are 1024000 and 1 task; with a vipTime of 1 they
        // become 3072000 and 3.
        assertEquals(1024000, DownloadManagerPro.getAllowDownloadSpeed());
        assertEquals(1, DownloadManagerPro.getAllowDownloadNum());
        UserPrefs.vipTime = 1;
        assertEquals(3072000, DownloadManagerPro.getAllowDownloadSpeed());
        assertEquals(3, DownloadManagerPro.getAllowDownloadNum());

        rc.limitA = 2400; // a window over the day but for 00:00-00:01
        rc.limitB = 1;
        rc.sizeBytes = 65536;
        int now = Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date()));
        // After 00:01 the window limit of 65536 applies. At 00:00 or 00:01 nothing does, and
        // vipTime is still 1, so the VIP 3072000 is returned.
        assertEquals(now > 1 ? 65536 : 3072000, DownloadManagerPro.getAllowDownloadSpeed());
    }

    /**
     * 256 KiB/s for every download (the remote limit window over the whole day), so a test can act while one runs.
     * No window takes in 00:00-00:01, so a test that starts then waits for 00:02.
     */
    private static void slowDownloads() throws InterruptedException {
        // HHmm parsed as a number, e.g. "0001" is 1, so the loop sleeps until the clock is past
        // 00:01.
        while (Integer.parseInt(new SimpleDateFormat("HHmm").format(new Date())) <= 1) {
            Thread.sleep(1000);
        }
        RemoteConfig rc = RemoteConfig.getInstance();
        rc.limitA = 2400;
        rc.limitB = 1;
        // 262144 bytes per second.
        rc.sizeBytes = 256 * 1024;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Every wait in this class shares the same bounds.
        RadarTesting.waitFor(what, 15000, 50, done);
    }

    private long[] unfinishedIds() {
        List<Long> ids = new ArrayList<>();
        // A DownloadManager over the app's content resolver reads the provider's rows directly,
        // apart from DownloadManagerPro.
        try (Cursor c = new DownloadManager(app.getContentResolver(), app.getPackageName())
                .query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING) {
                    ids.add(c.getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                }
            }
        }
        // Returns an empty array when no row is pending or running.
        return ids.stream().mapToLong(Long::longValue).toArray();
    }

    private static byte[] fetch(String url) throws Exception {
        // This request also passes through RequestRecorder and is recorded without a Range.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            // The connection is disconnected in finally, so it is released even when the read
            // fails.
            c.disconnect();
        }
    }

    /** Sees the headers of every request HttpURLConnection sends, to note its Range. */
    private final class RequestRecorder extends CookieHandler {

        @Override
        public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
            List<String> range = headers.get("Range");
            // Requests without a Range are recorded as the path alone; with one, only its first
            // value is appended after a space.
            requests.add(uri.getPath() + (range == null ? "" : " " + range.get(0)));
            // An empty map adds no Cookie header, so the requests go out unchanged.
            return Collections.emptyMap();
        }

        @Override
        public void put(URI uri, Map<String, List<String>> headers) {
        }
    }
}
