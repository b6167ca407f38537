package com.pelvevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.AliveReporter;
import com.pelvevik.dlna.DlnaController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Casting from the player: the TV button lists the DLNA devices found on the network (none here). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerCastTest {

    private static final int DURATION_MS = 2000;

    private Application app;
    private StubServer server;
    /** What the player was asked to open; the play address carries the access token of the moment, so any is served. */
    private final List<DataSource> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        MainActivity.initImageLoader(app);
        AppConfig.downloadManager = null;
        MainActivity.initDownloadManager(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        RemoteConfig.getInstance().switchTwo = "0"; // no pre-roll ads
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", true); // the key tips were seen before
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(DURATION_MS, 100);
        });
    }

    @After
    public void tearDown() {
        if (AliveReporter.getInstance() != null) {
            AliveReporter.getInstance().destroy(); // the watch report the detail screen started for the play
        }
        RemoteConfig.getInstance().switchTwo = null;
        AppConfig.playerCore = null;
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void theCastButtonOpensTheDeviceListWithNoDeviceFound() throws Exception {
        // the DLNA control point as MainActivity binds it at start; no device answers here
        AppConfig.playerCore = new DlnaController(app);
        AppConfig.playerCore.init();
        VideoPlayerActivity player = play("101", "Deep Sea Dive 360");
        waitFor("the film playing", () -> player.videoView.isPlaying());

        player.findViewById(R.id.video_tv).performClick();
        idle(100);
        PopupWindow devices = shadowOf(app).getLatestPopupWindow();
        assertTrue(devices.isShowing());
        ListView list = devices.getContentView().findViewById(R.id.tv_device_listview);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(player.videoView.isPlaying());

        devices.getContentView().findViewById(R.id.lay_close).performClick();
        idle(500);
        assertFalse(devices.isShowing());
    }

    /** Opens the video's detail as a tap on it does, taps play and starts the player screen it opens. */
    private VideoPlayerActivity play(String id, String name) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, id, name);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitFor("the detail", () -> name.equals(title.getText().toString()));
        idle(500); // a series then selects its last played episode, else the first

        detail.findViewById(R.id.video_detail_play).performClick();
        Intent[] started = new Intent[1];
        waitFor("the player to start", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(VideoPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started[0]).setup().get();
        idle(3000); // the connecting tip stays for 3 s before the play rights and address are asked
        return player;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets worker threads run and the player's clock go on (50 ms a step) until done. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle(50);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
