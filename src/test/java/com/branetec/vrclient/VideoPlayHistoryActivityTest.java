package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.AliveReporter;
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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A video played from its detail is listed in the play history afterwards. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHistoryActivityTest {

    private Application app;
    private StubServer server;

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 100));
    }

    @After
    public void tearDown() {
        if (AliveReporter.getInstance() != null) {
            AliveReporter.getInstance().destroy();
        }
        RemoteConfig.getInstance().switchTwo = null;
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void aVideoLeftWhilePlayingIsListedWithWhereItStopped() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, "101", "Deep Sea Dive 360");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitFor("the detail", () -> "Deep Sea Dive 360".equals(title.getText().toString()));
        idle(500);
        detail.findViewById(R.id.video_detail_play).performClick();
        Intent[] started = new Intent[1];
        waitFor("the player to start", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, started[0]).setup();
        idle(3000);
        VideoView video = controller.get().findViewById(R.id.videoView);
        waitFor("the video playing", video::isPlaying);
        idle(65000); // a minute in
        controller.pause().stop().destroy();

        VideoPlayHistoryActivity history = Robolectric.buildActivity(VideoPlayHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listview);
        waitFor("the history", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Deep Sea Dive 360", ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        String where = ((TextView) row.findViewById(R.id.video_size)).getText().toString();
        assertTrue(where, where.startsWith(app.getString(R.string.see_position)) && where.contains("01:0"));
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
