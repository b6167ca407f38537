/*
 * Follows a series from its detail screen, then checks that the followed-series screen lists it.
 * It uses a stub server, a logged-in session, the shared image loader and a download manager held
 * in AppConfig. setUp builds those app-wide singletons through the same MainActivity helpers the
 * app uses, and tearDown shuts them down and clears them so the next test starts from empty static
 * state. The detail screen must report the series as collected, and the local collection store
 * must hold its id, before the followed list is opened.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.VideoCollectionStore;
import com.branetec.vrclient.radar.RadarTesting;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/** A series followed from its detail is listed among the followed series. */
@RunWith(RobolectricTestRunner.class)
public class MyZhuiJuActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        RadarTesting.resetSession();
        MainActivity.initImageLoader(app);
        // Cleared first so the static field holds no manager from earlier code before a new one is
        // created.
        AppConfig.downloadManager = null;
        MainActivity.initDownloadManager(app);
    }

    @After
    public void tearDown() {
        RadarTesting.resetSession();
        // The manager is shut down through exit before its reference is dropped, and the image
        // loader is destroyed so the next setUp can initialise it again.
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void aSeriesFollowedFromItsDetailIsListed() throws Exception {
        RadarTesting.logIn("13800000001", "alice123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, "105", "Space Station Life 2");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        // The detail loads asynchronously; a title matching the requested name shows the load has
        // finished, and only then is collected expected to be false.
        RadarTesting.waitFor("the detail", () -> "Space Station Life 2".equals(title.getText().toString()));
        assertFalse(detail.collected);

        detail.findViewById(R.id.collect).performClick();
        // The follow request completes asynchronously and sets collected, so the test waits on
        // that field before checking the toast and the store.
        RadarTesting.waitFor("the follow", () -> detail.collected);
        assertEquals(app.getString(R.string.zhuiju_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(VideoCollectionStore.containsBrief(app, "105"));

        MyZhuiJuActivity.start(host, "Following");
        MyZhuiJuActivity followed = Robolectric.buildActivity(MyZhuiJuActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        GridView grid = followed.findViewById(R.id.common_gridview);
        // The adapter may still be null right after the screen opens, hence the null check before
        // counting.
        RadarTesting.waitFor("the followed series", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Runs any tasks still posted to the main thread, so a late update to the grid lands
        // before the count is asserted as exactly one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Space Station Life 2",
                ((TextView) cell.findViewById(R.id.intro_videolist_title)).getText().toString());
    }
}
