/*
 * Opens VideoTypeActivity through launchFromActivity, as the category and collection entries do,
 * and reads the titles of its grid cells in adapter order. The collection flag makes the same
 * screen list one collection's videos instead of a category's. The offline test fetches a list
 * online, then stops the server and removes the active network, and expects the same list again
 * from what the first open stored. Setup starts the server and the image loader that the grid
 * cells use for thumbnails.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The video list of a category or a collection, as the category and collection entries open it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTypeActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        MainActivity.initImageLoader(app);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        // The offline test stops the server itself and clears this field, so teardown stops it
        // only when it is still set.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aCategoryListsItsVideos() throws Exception {
        VideoTypeActivity activity = open("1", "Movies", false);
        assertEquals("Movies", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        waitFor("the list", () -> activity.gridAdapter.getCount() > 0);
        assertEquals(Arrays.asList("Deep Sea Dive 360", "Mountain Flight", "Haunted House", "Concert Front Row"),
                titles(activity.gridView));
        // Once rows arrive the grid is shown and the common_loadview loading view is gone.
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.common_loadview).getVisibility());
    }

    @Test
    public void aCollectionListsItsOwnVideos() throws Exception {
        // Collection 42 lists only its own two videos, not those of a category.
        VideoTypeActivity activity = open("42", "Scary Nights", true);
        waitFor("the list", () -> activity.gridAdapter.getCount() > 0);
        assertEquals(Arrays.asList("Haunted House", "Concert Front Row"), titles(activity.gridView));
    }

    @Test
    public void offlineTheLastFetchedListIsShown() throws Exception {
        VideoTypeActivity online = open("2", "Series", false);
        waitFor("the list", () -> online.gridAdapter.getCount() > 0);
        List<String> shown = titles(online.gridView);
        assertEquals(Arrays.asList("Space Station Life", "Space Station Life 2", "城市夜景"), shown);

        // Both the missing server and a null active network are needed for the activity to take
        // its offline path; only what the first open stored can fill the list.
        server.stop();
        server = null;
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        VideoTypeActivity offline = open("2", "Series", false);
        waitFor("the cached list", () -> offline.gridAdapter.getCount() > 0);
        // The cached titles must match the online ones in content and order.
        assertEquals(shown, titles(offline.gridView));
        assertEquals(View.VISIBLE, offline.gridView.getVisibility());
    }

    /** Opens the list as the category and collection entries do. */
    private static VideoTypeActivity open(String tid, String title, boolean collection) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTypeActivity.launchFromActivity(host, tid, title, collection);
        // Building from the intent the host recorded keeps the extras exactly as
        // launchFromActivity wrote them.
        return Robolectric.buildActivity(VideoTypeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each cell is inflated afresh with no convert view, so no title is carried over from
            // another cell.
            View cell = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) cell.findViewById(R.id.intro_videolist_title)).getText().toString());
        }
        return titles;
    }
}
