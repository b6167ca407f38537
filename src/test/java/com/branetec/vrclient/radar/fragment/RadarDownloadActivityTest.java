/*
 * Drives a shared-file task through the radar downloads screen. setUp fakes a connected wifi
 * network, registers the completion receiver and installs a fresh DownloadManagerPro in the static
 * AppConfig.downloadManager, which the screen and the helpers below both read. The test queues a
 * task and opens RadarDownloadActivity through its start method. It then clicks the first row to
 * pause, starts MyDownloadService, clicks again to resume and checks the finished file's length,
 * then deletes the task in edit mode. tearDown undoes each setup step because AppConfig and the
 * ImageLoader singleton outlive the test.
 */
package com.branetec.vrclient.radar.fragment;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.download.manager.CompleteReceiver;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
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

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

/** The P2P downloads: a shared file's task is paused, resumed to the end by tapping its row and deleted in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class RadarDownloadActivityTest {

    /**
     * Key that state() and the final assertions use to find the task; it must equal the pack
     * passed to addUserShareFileDownloadTask.
     */
    private static final String PACK = "video_abc123";

    private StubServer server;
    private CompleteReceiver receiver;
    private ServiceController<MyDownloadService> service;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // on wifi, with the completion receiver MainActivity registers
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        receiver = new CompleteReceiver();
        // The receiver is kept in a field so tearDown can unregister this same instance.
        RuntimeEnvironment.getApplication().registerReceiver(receiver, new IntentFilter("android.intent.action.MY_DOWNLOAD_COMPLETE"));
        // Initialised here and destroyed in tearDown, so each test starts the singleton with its
        // own configuration.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        AppConfig.downloadManager = new DownloadManagerPro(RuntimeEnvironment.getApplication(), AppConfig.downloadDir);
        AppConfig.downloadManager.getAllDownLoadNum(); // makes the database, opened lazily
    }

    @After
    public void tearDown() {
        if (service != null) {
            // The field is only set once startDownloadService has run, so a test that fails
            // earlier leaves it null.
            service.destroy();
        }
        RuntimeEnvironment.getApplication().unregisterReceiver(receiver);
        server.stop();
        // The manager is exited and then nulled so no later test reads this instance through the
        // static field.
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void aTappedTaskPausesAndResumesAndEditModeDeletesIt() throws Exception {
        // queued as RadarUserFileActivity.downloadFile does; no download service runs, so it waits
        DownLoadTask queued = AppConfig.downloadManager.addUserShareFileDownloadTask("night_city.mp4", PACK, "",
                "http://media.example/vr/post/9005.mp4", "81920", "mp4", "/sdcard/Movies", "carol");
        assertNotNull(queued);
        queued.startUpdate();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records an intent on the shadow of from; the real screen is built from that
        // recorded intent so whatever extras start sets reach it.
        RadarDownloadActivity.start(from);
        RadarDownloadActivity downloads = Robolectric.buildActivity(RadarDownloadActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RadarVideoDownLoadFragment fragment = (RadarVideoDownLoadFragment) downloads.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content);
        // The fragment fills downloadList after setup rather than during it, so the row is waited
        // for before any view is read.
        waitFor("the task row", () -> fragment.downloadList.size() == 1);
        ListView list = fragment.getView().findViewById(R.id.listview);
        assertEquals("night_city.mp4", ((TextView) row(list).findViewById(R.id.video_title)).getText().toString());

        // On a queued task the first click pauses it; the service started next must then keep it
        // paused.
        row(list).performClick();
        // the download service (MainActivity starts it) sees the pause and leaves the file alone
        startDownloadService();
        // state() yields -1 rather than throwing while the task is missing, so the wait simply
        // keeps polling.
        waitFor("the pause", () -> state() == DownloadManager.STATUS_PAUSED);
        assertEquals(DownloadManager.STATUS_PAUSED, fragment.downloadList.get(0).task.state);

        // the row is tappable again after 500 ms; now it resumes, and the file comes down whole
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A second click on the paused row resumes it.
        row(list).performClick();
        waitFor("the finished download", () -> state() == DownloadManager.STATUS_SUCCESSFUL);
        // 81920 is the size string given when queuing; a file of exactly that length shows the
        // whole download arrived.
        assertEquals(81920L, new File(queued.fileName).length());

        // edit, select the row, delete
        downloads.findViewById(R.id.head_button).performClick();
        // head_button switches the screen into edit mode, which shows edit_lay.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.edit_lay).getVisibility());
        // In edit mode the same row click selects the row instead of pausing or resuming it.
        row(list).performClick();
        downloads.findViewById(R.id.edit_delete).performClick();
        // Both the database row and the fragment's list must be gone, since the two are updated
        // separately.
        waitFor("the deletion", () -> AppConfig.downloadManager.getDownLoadTaskInfoByPack(PACK) == null
                && fragment.downloadList.isEmpty());
        assertNull(AppConfig.downloadManager.getDownLoadTaskInfoByPack(PACK));
    }

    private void startDownloadService() {
        // startCommand(0, 1) passes flags 0 and start id 1; the controller is kept so tearDown can
        // destroy the service.
        service = Robolectric.buildService(MyDownloadService.class).create().startCommand(0, 1);
    }

    /**
     * Returns -1 for a missing task, which no DownloadManager status constant equals, so waits on
     * a status never match it by accident.
     */
    private static int state() {
        DownLoadTask t = AppConfig.downloadManager.getDownLoadTaskInfoByPack(PACK);
        return t == null ? -1 : t.state;
    }

    /**
     * Binds a fresh view for position 0 from the adapter, with no recycled view, so the clicks
     * reach the listeners the adapter sets on it and the text reflects the current data.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }
}
