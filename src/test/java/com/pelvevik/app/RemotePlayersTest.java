/*
 * Starts the remote-device, PC and RTSP player activities with intents carrying an RTSP address.
 * For LGPlayer-based players, startedUrl reads the url held in the player's mDelayStart by
 * reflection to prove the stream reached the player. The device-ad test clicks
 * GuaDeviceAdActivity's time view and builds the player from the Intent it started, so the extras
 * pass through. The decoding test opens PlayerActivity before and after choosing soft decoding in
 * SettingActivity, showing the setting decides which view class is built.
 */
package com.pelvevik.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.branetec.vrclient.GuaDeviceAdActivity;
import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.pelvevik.lgplayer.LGPlayer;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.PlayerView;
import com.pelvevik.media.PlayerViewEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The remote-device and PC players build their LGPlayer over the native library's stand-in, prepare it and hand it
 * the stream; the RTSP player (PlayerActivity) builds the view that the settings' decoding needs. The PC player runs
 * in a sandbox of its own (another @Config), after which the default sandbox's tests in other classes must still find
 * MyApplication's exit guarded.
 */
@RunWith(RobolectricTestRunner.class)
public class RemotePlayersTest {

    private static final String STREAM = "rtsp://127.0.0.1:8554/desktop";

    @Test
    @Config(instrumentedPackages = "com.pelvevik.app")
    public void pcPlayerStartsTheDesktopStream() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComputerPlayerActivity.class)
                .putExtra("url", STREAM);
        ComputerPlayerActivity activity = Robolectric.buildActivity(ComputerPlayerActivity.class, intent).setup().get();
        // Advancing the clock lets posted work run before the started url is read.
        RadarTesting.idle(100);
        assertFalse(activity.isFinishing());
        assertEquals(STREAM, startedUrl(activity.player));
    }

    @Test
    public void deviceAdCountdownOpensThePlayerWhichStartsTheStream() {
        Intent adIntent = new Intent(RuntimeEnvironment.getApplication(), GuaDeviceAdActivity.class)
                .putExtra("url", STREAM).putExtra("image_level", 2);
        GuaDeviceAdActivity ad = Robolectric.buildActivity(GuaDeviceAdActivity.class, adIntent).setup().get();
        // The clock is advanced 3000 ms before the time view is clicked.
        RadarTesting.idle(3000);
        ad.findViewById(R.id.timeView).performClick();
        Intent next = shadowOf(ad).getNextStartedActivity();
        assertEquals(GuaDevicePlayerActivity.class.getName(), next.getComponent().getClassName());

        // The captured Intent is used unchanged, so the url and image_level it carries reach the
        // player.
        GuaDevicePlayerActivity player = Robolectric.buildActivity(GuaDevicePlayerActivity.class, next).setup().get();
        RadarTesting.idle(100);
        assertFalse(player.isFinishing());
        assertEquals(STREAM, startedUrl(player.player));
        assertEquals(2, player.realQuality);
    }

    @Test
    public void theDecodingChosenInTheSettingsReachesTheRtspPlayer() {
        assertEquals(PlayerViewEx.class, openRtspPlayer().playerView.getClass()); // hardware, the settings' default

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Picks soft decoding in the settings dialog and confirms it; the next PlayerActivity then
        // builds a plain PlayerView.
        settings.findViewById(R.id.setting_decode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.setting_decode_soft).performClick();
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertEquals(PlayerView.class, openRtspPlayer().playerView.getClass());
    }

    private static PlayerActivity openRtspPlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("rtsp_url", STREAM).putExtra("max_video_delay_time", 500).putExtra("ctrl_mode", 1)
                .putExtra("fullscreen", true).putExtra("enable_control", true);
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /** The url that LGPlayer.start handed to its start on a valid surface. */
    private static String startedUrl(LGPlayer player) {
        // Reads the mDelayStart object from the player, then its m_url string.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mDelayStart"), "m_url");
    }
}
