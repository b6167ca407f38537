/*
 * Tests MyDevicesActivity's two fragment pages, glasses and handles, against a StubServer. Each
 * page loads its device list into a grid. A tapped row becomes the choice shown in the page's
 * device_name view. The header button then saves the choice and stores it in PreferenceUtil under
 * a key for that kind of device. The page helper finds a fragment's view by type, and rowName
 * renders one grid row to read its name. The third test stops the server partway through: a list
 * loaded earlier still appears, but the save then fails and nothing is stored.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.fragment.MyGlassesFragment;
import com.branetec.vrclient.fragment.MyHandleFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My devices: the glasses and handle pages list the server's devices, and the chosen one is saved. */
@RunWith(RobolectricTestRunner.class)
public class MyDevicesActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so the device id the activity reads is the same on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
    }

    @After
    public void tearDown() {
        // The third test stops the server itself and nulls the field, so tearDown skips a second
        // stop.
        if (server != null) {
            server.stop();
        }
        ImageLoader.getInstance().destroy();
    }

    /**
     * Chooses the page by fragment type rather than position, and fails the test with an
     * AssertionError when no attached fragment matches.
     */
    private static View page(MyDevicesActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String rowName(GridView grid, int i) {
        // getView with a null convert view binds a fresh row for index i and reads its
        // device_name1 text.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.device_name1)).getText().toString();
    }

    @Test
    public void glassesPageListsTheDevicesAndSavesTheChosenOne() throws Exception {
        MyDevicesActivity activity = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        View page = page(activity, MyGlassesFragment.class);
        GridView grid = page.findViewById(R.id.device_gridview);
        // The device list arrives asynchronously, so the test polls until the adapter holds three
        // rows.
        waitFor("the glasses", () -> grid.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, page.findViewById(R.id.device_scrollView).getVisibility());
        assertEquals("Cardboard 2", rowName(grid, 0));
        assertEquals("Gear Fit 360", rowName(grid, 2));
        // The glasses tab is the selected one when the screen opens.
        assertTrue(activity.findViewById(R.id.collect_menu1).isSelected());

        // A row built by getView still carries the adapter's click listener, so clicking it
        // chooses device 1 without the grid being laid out.
        grid.getAdapter().getView(1, null, grid).performClick();
        TextView name = page.findViewById(R.id.device_name);
        assertEquals("VR Box 3", name.getText().toString());
        activity.findViewById(R.id.head_button).performClick();
        // The save is asynchronous: first the success toast is awaited, then the stored name.
        waitFor("the save", () -> activity.getString(R.string.save_succ).equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the saved name", () -> "VR Box 3".equals(PreferenceUtil.getString2(app, "my_save_device_glasses", "")));

        // opened again, the page shows the saved device
        MyDevicesActivity again = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        assertEquals("VR Box 3", ((TextView) page(again, MyGlassesFragment.class).findViewById(R.id.device_name))
                .getText().toString());
    }

    @Test
    public void handlePageListsHandlesAndSavesUnderItsOwnKind() throws Exception {
        MyDevicesActivity activity = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        activity.findViewById(R.id.collect_menu2).performClick();
        // Idling the main looper runs the work the tab click posted before the tab state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.collect_menu2).isSelected());
        // The first tab's underline, line1, is hidden once the second tab is chosen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.line1).getVisibility());
        View page = page(activity, MyHandleFragment.class);
        GridView grid = page.findViewById(R.id.device_gridview);
        waitFor("the handles", () -> grid.getAdapter().getCount() == 2);
        assertEquals("Bluetooth Pad X", rowName(grid, 0));
        assertEquals("Mini Remote", rowName(grid, 1));

        // saving with nothing chosen only asks for a choice
        activity.findViewById(R.id.head_button).performClick();
        // No wait is needed here: with nothing chosen, the prompt toast appears at once.
        assertEquals(activity.getString(R.string.please_select_your_device), ShadowToast.getTextOfLatestToast());

        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("Mini Remote", ((TextView) page.findViewById(R.id.device_name)).getText().toString());
        activity.findViewById(R.id.head_button).performClick();
        waitFor("the saved handle", () -> "Mini Remote".equals(PreferenceUtil.getString2(app, "my_save_device_handle", "")));
        assertEquals(activity.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast());
        // Saving a handle leaves the glasses key untouched.
        assertEquals("", PreferenceUtil.getString2(app, "my_save_device_glasses", ""));
    }

    @Test
    public void withTheServerGoneTheCachedListStaysAndASaveFails() throws Exception {
        MyDevicesActivity first = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        GridView firstGrid = page(first, MyGlassesFragment.class).findViewById(R.id.device_gridview);
        waitFor("the glasses", () -> firstGrid.getAdapter().getCount() == 3);
        // The server goes only after the first screen has loaded its list once.
        server.stop();
        server = null;

        MyDevicesActivity activity = Robolectric.buildActivity(MyDevicesActivity.class).setup().get();
        View page = page(activity, MyGlassesFragment.class);
        GridView grid = page.findViewById(R.id.device_gridview);
        // With the server gone, a new screen still fills its grid with the three devices loaded
        // before.
        waitFor("the cached glasses", () -> grid.getAdapter().getCount() == 3);
        grid.getAdapter().getView(0, null, grid).performClick();
        activity.findViewById(R.id.head_button).performClick();
        waitFor("the failed save", () -> activity.getString(R.string.save_fail).equals(ShadowToast.getTextOfLatestToast()));
        // A failed save stores nothing under the glasses key.
        assertEquals("", PreferenceUtil.getString2(app, "my_save_device_glasses", ""));
    }
}
