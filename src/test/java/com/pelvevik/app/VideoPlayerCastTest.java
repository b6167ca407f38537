/*
 * Casting from the player with an initialized DlnaController in AppConfig.playerCore and no device
 * answering. Clicking the TV button shows a PopupWindow whose device ListView is empty while the
 * video keeps playing, and lay_close dismisses it. tearDown clears playerCore so later tests start
 * without a controller.
 */
package com.pelvevik.app;

import static com.branetec.vrclient.radar.RadarTesting.idle;
import static com.branetec.vrclient.radar.RadarTesting.playFromDetail;
import static com.branetec.vrclient.radar.RadarTesting.setUpPlayer;
import static com.branetec.vrclient.radar.RadarTesting.tearDownPlayer;
import static com.branetec.vrclient.radar.RadarTesting.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.AliveReporter;
import com.pelvevik.dlna.DlnaController;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        setUpPlayer(app, opened, DURATION_MS);
    }

    @After
    public void tearDown() {
        if (AliveReporter.getInstance() != null) {
            AliveReporter.getInstance().destroy(); // the watch report the detail screen started for the play
        }
        AppConfig.playerCore = null;
        tearDownPlayer();
        server.stop();
    }

    @Test
    public void theCastButtonOpensTheDeviceListWithNoDeviceFound() throws Exception {
        // the DLNA control point as MainActivity binds it at start; no device answers here
        AppConfig.playerCore = new DlnaController(app);
        AppConfig.playerCore.init();
        VideoPlayerActivity player = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing", () -> player.videoView.isPlaying());

        player.findViewById(R.id.video_tv).performClick();
        idle(100);
        // The popup is taken from the application's shadow as the latest window shown.
        PopupWindow devices = shadowOf(app).getLatestPopupWindow();
        assertTrue(devices.isShowing());
        ListView list = devices.getContentView().findViewById(R.id.tv_device_listview);
        // No device answered, so the adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
        // Opening the device list does not pause playback.
        assertTrue(player.videoView.isPlaying());

        devices.getContentView().findViewById(R.id.lay_close).performClick();
        // The clock is advanced before checking that the popup is gone.
        idle(500);
        assertFalse(devices.isShowing());
    }
}
