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
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.branetec.vrclient.model.AliveReporter;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * Playing from the detail screen's play button: the player resolves the video's play address, plays it, and at
 * the end goes on to the next episode or leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityPlaybackTest {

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
        tearDownPlayer();
        server.stop();
    }

    @Test
    public void anEpisodePlaysAndItsEndCountsDownToTheNextEpisode() throws Exception {
        VideoPlayerActivity player = playFromDetail("105", "Space Station Life 2");
        assertTrue(player.isTvPlay);
        waitWithClock("the first episode playing", () -> player.videoView.isPlaying());
        assertEquals("Space Station Life 2.1", player.titleText.getText().toString());
        assertTrue(player.castUrl, player.castUrl.startsWith("http://media.example/vr/va/105.mp4?mid=105&act=play&"));
        assertEquals(DataSource.toDataSource(player.castUrl), opened.get(opened.size() - 1));

        idle(DURATION_MS); // the episode ends
        assertFalse(player.videoView.isPlaying());
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        assertEquals(app.getString(R.string.next_play) + "Space Station Life 2.2",
                ((TextView) next.findViewById(R.id.dlg_msg)).getText().toString());
        for (int i = 0; i < 6 && next.isShowing(); i++) {
            idle(1000); // the countdown
        }
        assertFalse(next.isShowing());
        waitWithClock("the second episode playing", () -> player.videoView.isPlaying());
        assertEquals("Space Station Life 2.2", player.titleText.getText().toString());
        assertTrue(player.castUrl, player.castUrl.startsWith("http://media.example/vr/va/105.2.mp4?mid=105&act=play&"));
        assertEquals(DataSource.toDataSource(player.castUrl), opened.get(opened.size() - 1));
        assertFalse(player.isFinishing());
    }

    @Test
    public void theEndOfAFilmLeavesThePlayer() throws Exception {
        VideoPlayerActivity player = playFromDetail("101", "Deep Sea Dive 360");
        assertFalse(player.isTvPlay);
        waitWithClock("the film playing", () -> player.videoView.isPlaying());
        assertEquals("Deep Sea Dive 360", player.titleText.getText().toString());
        assertTrue(player.castUrl, player.castUrl.startsWith("http://media.example/vr/va/101.mp4?mid=101&act=play&"));

        idle(DURATION_MS);
        assertEquals(app.getString(R.string.video_play_complteion), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void onePressOfThePlayPauseKeyPausesTheFilm() throws Exception {
        VideoPlayerActivity player = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing", () -> player.videoView.isPlaying());

        player.controlPanel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        player.controlPanel.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        idle(100);
        assertFalse(player.videoView.isPlaying());
    }

    @Test
    public void theDoubleScreenButtonOffersToLeaveDoubleScreenOnlyWhileItIsOn() throws Exception {
        VideoPlayerActivity player = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing", () -> player.videoView.isPlaying());

        for (int tap = 0; tap < 2; tap++) {
            player.doubleScreenButton.performClick();
            idle(100);
            int shown = shadowOf(player.doubleScreenButton.getDrawable()).getCreatedFromResId();
            assertEquals(player.isGlPlayer() ? R.drawable.video_exit_doublescreen_bg : R.drawable.video_go_doublescreen_bg, shown);
        }
    }
}
