/*
 * Runs the radar screens under Robolectric against a StubServer that is restarted for each test.
 * setUp wires the download pieces the app would build: a manager held in a static field, a
 * completion receiver and a started download service, all on wifi. The main test signs in, taps a
 * nearby user and follows that user's file list to a queued video whose bytes land on disk. The
 * other tests check the list button and a signed-out file screen. Each screen is reached through
 * its own start method and then built from the captured intent, so the extras it passes are
 * checked as well.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.model.FileItem;
import com.download.manager.CompleteReceiver;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.providers.downloads.MyDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Users near (cityUserUrl) on the radar screen, one user's shared files (shareListUrl), and a
 * download of one of them: addUploadTaskUrl gives the address, the download manager takes the task.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarUserActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so no test sees requests left from another.
     */
    private StubServer server;
    /**
     * Kept so tearDown can unregister the same instance; otherwise each test would leave another
     * receiver registered with the application.
     */
    private CompleteReceiver receiver;
    /**
     * The controller is kept rather than the service because destroy has to go through it to run
     * the service's teardown.
     */
    private ServiceController<MyDownloadService> service;

    @Before
    public void setUp() throws Exception {
        // Cleared before anything starts so a login from an earlier test cannot carry over;
        // tearDown clears it again.
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
        Application app = RuntimeEnvironment.getApplication();
        // A static field read by app code; it gets a fresh manager bound to this test's
        // application, and tearDown exits it and sets it back to null.
        AppConfig.downloadManager = new DownloadManagerPro(app, AppConfig.downloadDir);
        AppConfig.downloadManager.getAllDownLoadNum(); // makes the database, opened lazily
        // as MainActivity.registerReceivers and initDownloadManager do it, on wifi
        receiver = new CompleteReceiver();
        app.registerReceiver(receiver, new IntentFilter("android.intent.action.MY_DOWNLOAD_COMPLETE"));
        // The service is created and started before any task exists, so it is already running when
        // the file is queued.
        service = Robolectric.buildService(MyDownloadService.class).create().startCommand(0, 1);
        // The shadow connectivity manager then reports connected wifi as the active network to any
        // code that asks.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes setUp in reverse: receiver off, service destroyed, manager exited and its static
        // reference dropped.
        RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
        service.destroy();
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        // The ImageLoader singleton is destroyed so the next test's setup starts from an
        // uninitialised loader.
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void aUserFoundNearOpensTheirFilesAndAFileIsQueuedForDownload() throws Exception {
        // Signs in first, because the nearby-user request runs with this session.
        RadarTesting.logIn("13800000001", "alice123");
        RadarUserActivity radar = open(RadarUserActivity.class, from -> RadarUserActivity.start(from));
        // p2p.json: bob and carol share files
        waitFor("the users near", () -> radar.userList.size() == 2);
        assertEquals("bob", radar.userList.get(0).userNick);
        assertEquals("carol", radar.userList.get(1).userNick);

        // tapping bob on the radar shows his first files, by name; the first opens his file list
        waitFor("bob on the radar", () -> radar.resultLayout.findViewWithTag("bob") != null);
        radar.resultLayout.findViewWithTag("bob").performClick();
        // The latest AlertDialog is the one this click opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Airlock.jpg", ((TextView) dialog.findViewById(R.id.txt_name1)).getText().toString());
        assertEquals("Harbour Nights E02.mp4", ((TextView) dialog.findViewById(R.id.txt_name2)).getText().toString());
        assertEquals("station_walk.mp4", ((TextView) dialog.findViewById(R.id.txt_name3)).getText().toString());
        dialog.findViewById(R.id.lay_content1).performClick();
        Intent intent = shadowOf(radar).getNextStartedActivity();
        assertEquals(RadarUserFileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10002", intent.getStringExtra("uid"));

        // Built from the captured intent, so the file screen reads the same uid extra the radar
        // screen put in.
        RadarUserFileActivity files = Robolectric.buildActivity(RadarUserFileActivity.class, intent).setup().get();
        assertEquals("bob", ((TextView) files.findViewById(R.id.head_title)).getText().toString());
        waitFor("bob's files", () -> files.adapter.getCount() == 3);
        assertEquals(List.of("Airlock.jpg", "Harbour Nights E02.mp4", "station_walk.mp4"), names(files.fileList));

        // download of the video: the first time a tip asks to confirm
        View row = files.adapter.getView(2, null, files.listView);
        row.findViewById(R.id.down).performClick();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is queued until the tip is confirmed.
        tip.findViewById(R.id.dlg_confirm).performClick();
        FileItem video = files.fileList.get(2);
        // The task is looked up by "video_" plus the file's sign, rebuilt here from the same
        // FileItem.
        waitFor("the download task", () -> AppConfig.downloadManager.getDownLoadTaskInfoByPack("video_" + video.sign) != null);
        DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack("video_" + video.sign);
        // Only the file name is compared, since the directory comes from AppConfig.downloadDir.
        assertEquals("station_walk.mp4", new File(task.fileName).getName());
        // the owner's copy comes down whole
        waitFor("the download", () -> AppConfig.downloadManager.getDownLoadCompleteInfo(
                DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue()).size() == 1);
        // 81920 is the full length expected for this file, so a shorter file would mean a partial
        // download.
        assertEquals(81920L, new File(task.fileName).length());
        assertEquals(files.getString(R.string.detail_toast_msg2), ShadowToast.getTextOfLatestToast());

        // asked again, the file is already queued
        files.prepareDownload();
        assertEquals(files.getString(R.string.detail_toast_msg1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListButtonListsTheUsersWithTheirCountsAndLatestFiles() throws Exception {
        // No login in this test; the list screen is still expected to show both users.
        RadarUserActivity radar = open(RadarUserActivity.class, from -> RadarUserActivity.start(from));
        radar.findViewById(R.id.radar_sharesearch_listimg).performClick();
        Intent intent = shadowOf(radar).getNextStartedActivity();
        assertEquals(RadarUserListActivity.class.getName(), intent.getComponent().getClassName());
        RadarUserListActivity list = Robolectric.buildActivity(RadarUserListActivity.class, intent).setup().get();
        waitFor("the user list", () -> list.adapter.getCount() == 2);
        // p2p.json: bob's latest share is Harbour Nights E02.mp4, carol's Orbit S01E01.mp4
        View bob = list.adapter.getView(0, null, list.listView);
        assertEquals("bob", ((TextView) bob.findViewById(R.id.name)).getText().toString());
        // The count label is radar_txt4 followed by the number of shares, 3 for the first user.
        assertEquals(list.getString(R.string.radar_txt4) + 3, ((TextView) bob.findViewById(R.id.sourcenum)).getText().toString());
        // Only the last word of the newest file name is expected: "Harbour Nights E02.mp4" appears
        // as "E02.mp4".
        assertEquals(list.getString(R.string.radar_txt38) + "E02.mp4", ((TextView) bob.findViewById(R.id.newname)).getText().toString());
        View carol = list.adapter.getView(1, null, list.listView);
        assertEquals(list.getString(R.string.radar_txt38) + "S01E01.mp4", ((TextView) carol.findViewById(R.id.newname)).getText().toString());
    }

    @Test
    public void withoutALoginTheFileListIsNotAskedFor() throws Exception {
        // There is no logIn call and setUp cleared the session, so the screen starts signed out.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RadarUserFileActivity.start(from, "10002", "bob");
        RadarUserFileActivity files = Robolectric.buildActivity(RadarUserFileActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(files.getString(R.string.radar_txt22), ShadowToast.getTextOfLatestToast());
        // A short real wait, then draining the main looper, gives any request time to post its
        // answer. An empty adapter then means no request was made, not that one was still pending.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, files.adapter.getCount());
    }

    /**
     * Lets open take a screen's static start method as a lambda.
     */
    interface Starter {
        void start(Activity from);
    }

    /** Starts the screen the way the app does and builds it from the intent sent. */
    private static <T extends Activity> T open(Class<T> screen, Starter starter) {
        // A bare activity sends the intent; Robolectric records the intent instead of launching
        // anything.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails here if start launched nothing, before the class name is read.
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Keeps list order so the result can be compared with a List.of.
     */
    private static List<String> names(List<FileItem> items) {
        List<String> names = new ArrayList<>();
        for (FileItem f : items) {
            names.add(f.name);
        }
        return names;
    }
}
