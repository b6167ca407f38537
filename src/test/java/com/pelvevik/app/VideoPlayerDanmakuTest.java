package com.pelvevik.app;

import static com.branetec.vrclient.radar.RadarTesting.playFromDetail;
import static com.branetec.vrclient.radar.RadarTesting.setUpPlayer;
import static com.branetec.vrclient.radar.RadarTesting.tearDownPlayer;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static com.branetec.vrclient.radar.RadarTesting.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.danmu.LocalDanmu;
import com.branetec.vrclient.model.AliveReporter;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** A guest's danmaku asks for the sign-in first; once sent, it shows for the next viewer of the video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerDanmakuTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        setUpPlayer(app, new CopyOnWriteArrayList<>(), 600000);
    }

    @After
    public void tearDown() {
        if (AliveReporter.getInstance() != null) {
            AliveReporter.getInstance().destroy();
        }
        tearDownPlayer();
        server.stop();
        UserPrefs.clearSession();
    }

    @Test
    public void aGuestsDanmakuIsSentOnSignInAndShownToTheNextViewer() throws Exception {
        VideoPlayerActivity guest = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing", () -> guest.videoView.isPlaying());
        guest.findViewById(R.id.video_danmu).performClick(); // danmaku on
        RadarTesting.idle(5000);
        ((EditText) guest.findViewById(R.id.danmu_edit)).setText("Look, a whale!");
        guest.findViewById(R.id.danmu_send).performClick();
        Intent login = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(LocalDanmu.loadLocalDanmu(app).isEmpty());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        RadarTesting.submitLogin(screen, "13800000001", "alice123");
        waitFor("the sign-in", screen::isFinishing);
        guest.findViewById(R.id.danmu_send).performClick(); // the text is still there
        waitFor("the upload", () -> LocalDanmu.loadLocalDanmu(app).isEmpty());

        VideoPlayerActivity next = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing again", () -> next.videoView.isPlaying());
        waitFor("the danmaku", () -> next.danmakuParser != null && next.danmakuParser.getDanmakus().size() == 1);
        String file = new String(Files.readAllBytes(new File(AppConfig.rootDir + "sax.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(file, file.contains("Look, a whale!"));
    }

    @Test
    public void anUploadOfTheFirstHundredStoredDanmakuKeepsTheRestForTheNextOne() throws Exception {
        RadarTesting.signIn("13800000001", "alice123");
        waitFor("the login's upload of what was stored", () -> LocalDanmu.loadLocalDanmu(app).isEmpty());
        for (int i = 0; i < 101; i++) { // left over from uploads the server did not take
            LocalDanmu.saveDanmu(app, "earlier " + i, 3600000L + i * 1000L, "101");
        }

        VideoPlayerActivity viewer = playFromDetail("101", "Deep Sea Dive 360");
        waitWithClock("the film playing", () -> viewer.videoView.isPlaying());
        viewer.findViewById(R.id.video_danmu).performClick();
        ((EditText) viewer.findViewById(R.id.danmu_edit)).setText("Look, a whale!");
        viewer.findViewById(R.id.danmu_send).performClick();
        waitFor("the upload", () -> LocalDanmu.loadLocalDanmu(app).size() < 102);
        assertEquals(2, LocalDanmu.loadLocalDanmu(app).size());
    }
}
