package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.fragment.MyInfoFragment;
import com.branetec.vrclient.fragment.NewGameFragment;
import com.branetec.vrclient.fragment.SanDFragment;
import com.branetec.vrclient.radar.RadarPersonFragment;
import com.branetec.vrclient.radar.fragment.P2PRadarFragment;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The main screen's tab bar: one fragment per tab, the tapped one shown alone. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Class<?>[] TAB_FRAGMENTS = {NewGameFragment.class, SanDFragment.class,
            RadarPersonFragment.class, P2PRadarFragment.class, MyInfoFragment.class};

    private Application app;
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        AppConfig.downloadManager = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // also ends the download manager it made
        }
        AppConfig.downloadManager = null;
        server.stop();
    }

    @Test
    public void theTabBarShowsTheFragmentOfTheTappedTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup menu = activity.findViewById(R.id.menu_layout);
        assertEquals(5, menu.getChildCount());
        assertShown(activity, 1); // the video tab first

        for (int tab : new int[] {0, 2, 3, 4, 1, 3}) {
            menu.getChildAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, tab);
        }
    }

    @Test
    public void withoutNetworkTheStartTabIsTheLast() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertShown(controller.get(), 4);
    }

    /** Exactly one tab fragment is visible, in the content frame, and only its tab is selected. */
    private static void assertShown(MainActivity activity, int tab) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals("fragments shown for tab " + tab, 1, shown.size());
        Fragment fragment = shown.get(0);
        assertSame(TAB_FRAGMENTS[tab], fragment.getClass());
        assertSame(activity.findViewById(R.id.content), fragment.getView().getParent());
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        ViewGroup menu = activity.findViewById(R.id.menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View label = ((ViewGroup) menu.getChildAt(i)).getChildAt(1);
            assertEquals("tab " + i + " selected while " + tab + " is shown", i == tab, label.isSelected());
        }
    }
}
