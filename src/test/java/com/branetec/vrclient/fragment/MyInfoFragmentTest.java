/*
 * Opens the fifth menu entry of MainActivity, the Me tab, and walks through it first logged out
 * and then logged in. It checks which layouts are visible and which activity each row starts. It
 * then logs in on a separately built LoginActivity against the StubServer, and checks how the tab
 * changes once the main activity is paused and resumed. Logging out at the end clears the current
 * user. tearDown stops the server, drops MainActivity's shared state through RadarTesting, and
 * resets AppConfig.extraParam.
 */
package com.branetec.vrclient.fragment;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.vrclient.AboutUsActivity;
import com.branetec.vrclient.FeedBackActivity;
import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.MyCollectionActivity;
import com.branetec.vrclient.MyDevicesActivity;
import com.branetec.vrclient.MyDownloadActivity;
import com.branetec.vrclient.MyMessageActivity;
import com.branetec.vrclient.MyVipActivity;
import com.branetec.vrclient.MyVoucherActivity;
import com.branetec.vrclient.NativeVideoActivity;
import com.branetec.vrclient.SettingActivity;
import com.branetec.vrclient.VideoPlayHistoryActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.RegisterActivity;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.StubServer;

/** The "Me" tab of MainActivity: the login entry and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears any session an earlier test left, so the tab starts logged out.
        UserPrefs.clearSession();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RadarTesting.dropMainState();
        AppConfig.extraParam = "";
    }

    @Test
    public void rowsOpenTheirScreensAndCollectionsAskForALoginFirst() throws Exception {
        // The controller is kept so the activity can be paused and resumed after the login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((ViewGroup) main.findViewById(R.id.menu_layout)).getChildAt(4).performClick();
        // Idling runs the menu click's fragment change, so the tab's views can be found.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_shownick).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_myinfo_exit).getVisibility());
        assertEquals(main.getString(R.string.fragment_myinfo_nologin),
                ((TextView) main.findViewById(R.id.fragment_my_info_vip_text)).getText().toString());

        // A LinkedHashMap keeps the click order. While logged out, fun4 (collections) opens
        // LoginActivity, as the two login rows do.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.fragment_my_info_top_fun2, NativeVideoActivity.class);
        rows.put(R.id.fragment_my_info_top_fun3, VideoPlayHistoryActivity.class);
        rows.put(R.id.fragment_my_info_top_fun4, LoginActivity.class);
        rows.put(R.id.fragment_my_info_laysetting, SettingActivity.class);
        rows.put(R.id.fragment_my_info_vip, MyVipActivity.class);
        rows.put(R.id.fragment_my_info_voucher, MyVoucherActivity.class);
        rows.put(R.id.fragment_my_info_devices, MyDevicesActivity.class);
        rows.put(R.id.fragment_my_info_lay_msg, MyMessageActivity.class);
        rows.put(R.id.fragment_my_info_about_us, AboutUsActivity.class);
        rows.put(R.id.fragment_my_info_feedback, FeedBackActivity.class);
        rows.put(R.id.myinfo_login, LoginActivity.class);
        rows.put(R.id.myinfo_register, RegisterActivity.class);
        // Drops activities started during setup, so each getNextStartedActivity below returns only
        // the activity that its own click started.
        shadowOf(main).clearNextStartedActivities();
        // Each click starts exactly one activity, which is taken straight away. A row that starts
        // nothing fails with that screen's simple name.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            main.findViewById(row.getKey()).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull(row.getValue().getSimpleName(), started);
            assertEquals(row.getValue().getName(), started.getComponent().getClassName());
        }
        // The downloads row is checked separately because its intent also carries the flag that
        // shows the video list by default.
        main.findViewById(R.id.fragment_my_info_top_fun1).performClick();
        Intent downloads = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        assertTrue(downloads.getBooleanExtra(MyDownloadActivity.EXTRA_SHOW_VIDEO_DEFAULT, false));

        // log in on the login screen the row opened, then come back to the tab
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.input_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.input_password)).setText("alice123");
        // The login request is asynchronous. The activity finishes once the server accepts the
        // login, so waitFor polls isFinishing.
        login.findViewById(R.id.login_bt).performClick();
        waitFor("the login", login::isFinishing);
        // Pausing and resuming the main activity lets the tab pick up the new user; the checks
        // below depend on this.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.lay_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_shownick).getVisibility());
        // The nickname comes from the StubServer's login reply. The VIP line moves from the
        // logged-out text to the not-opened text.
        assertEquals("alice", ((TextView) main.findViewById(R.id.fragment_my_info_nick)).getText().toString());
        assertEquals(main.getString(R.string.fragment_myinfo_vipnoopen),
                ((TextView) main.findViewById(R.id.fragment_my_info_vip_text)).getText().toString());

        // Now that the user is logged in, the same fun4 row opens the collection screen with
        // show_movie set, instead of the login screen.
        main.findViewById(R.id.fragment_my_info_top_fun4).performClick();
        Intent collection = shadowOf(main).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertTrue(collection.getBooleanExtra("show_movie", false));

        main.findViewById(R.id.myinfo_exit).performClick();
        // The current user is held in radar.profile.AppConfig, not in the config.AppConfig
        // imported above.
        assertNull(com.branetec.vrclient.radar.profile.AppConfig.currentUser);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lay_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lay_myinfo_exit).getVisibility());
    }
}
