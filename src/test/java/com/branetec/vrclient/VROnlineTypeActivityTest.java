package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A live category's grid: an item on air plays in the player, which looks it up first; then it is in the live history. */
@RunWith(RobolectricTestRunner.class)
public class VROnlineTypeActivityTest {

    private Application app;
    private StubServer server;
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
        RemoteConfig.getInstance().switchTwo = "0";
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(3600000, 100); // the stream runs on
        });
    }

    @After
    public void tearDown() {
        RemoteConfig.getInstance().switchTwo = null;
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void anItemOnAirPlaysItsStreamAndIsThenListedInTheLiveHistory() throws Exception {
        Intent intent = new Intent(app, VROnlineTypeActivity.class);
        intent.putExtra("tid", "1");
        intent.putExtra("title", "Music");
        VROnlineTypeActivity list = Robolectric.buildActivity(VROnlineTypeActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.common_gridview);
        waitFor("the live items", () -> grid.getAdapter().getCount() > 0);
        assertEquals("Music", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount()); // 301 on air, 302 later today

        grid.getAdapter().getView(1, null, grid).performClick(); // not started yet
        assertEquals(app.getString(R.string.online_is_not_start), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        grid.getAdapter().getView(0, null, grid).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("zhibo", false));
        assertEquals("301", play.getStringExtra("id"));
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoPlayerActivity player = controller.get();
        idle(3000);
        VideoView video = player.findViewById(R.id.videoView);
        waitFor("the stream playing", video::isPlaying);
        assertEquals(DataSource.toDataSource("http://media.example/live/301.m3u8"), opened.get(opened.size() - 1));
        assertEquals("Jazz Club Tonight", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertFalse(player.isFinishing());

        controller.pause().stop().destroy(); // leaving the player keeps the item in the live history
        ListView history = Robolectric.buildActivity(VROnlinePlayHistoryActivity.class).setup().get()
                .findViewById(R.id.listview);
        idle(100);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Jazz Club Tonight", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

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
