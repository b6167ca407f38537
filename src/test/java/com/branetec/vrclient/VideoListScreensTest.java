/*
 * Drives three list screens against a local StubServer under Robolectric: the collections list
 * with its films tab, a sub-type page that pages at the bottom, and the rankings with their tabs.
 * Each test builds a bare host Activity, calls the screen's own static start helper on it, and
 * builds the real screen from the intent the host's shadow recorded, so the extras are exactly
 * what the app writes. Server answers arrive asynchronously, so every count is awaited with
 * waitFor rather than asserted at once. The server and the shared image loader are created per
 * test and torn down afterwards.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/** The collections list, a sub-type page with its paging and the rankings: each lists what the server has and opens a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoListScreensTest {

    /**
     * Started fresh in setUp and stopped in tearDown; every screen here fetches its rows from it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // The adapters load thumbnails through the ImageLoader singleton, so it has to be
        // initialised before any activity is built.
        MainActivity.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Destroying the singleton after each test leaves setUp free to initialise it again for
        // the next one.
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void theSeriesCollectionsListOpensACollectionAndItsVideo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllVideoHejiActivity.start(host, true);
        AllVideoHejiActivity heji = Robolectric.buildActivity(AllVideoHejiActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = heji.findViewById(R.id.listView);
        // The collections list holds a single row; its count label is the digit 2 followed by the
        // R.string.ge text.
        waitFor("the collections", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2" + heji.getString(R.string.ge), ((TextView) row.findViewById(R.id.heji_num)).getText().toString());

        // the films tab lists the two film collections
        heji.findViewById(R.id.menu1).performClick();
        // Idling the main looper lets the tab click's posted work run before filmList searches the
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
        // filmList returns null until the films fragment has a view and is visible, hence the null
        // check inside the wait.
        waitFor("the film collections", () -> filmList(heji) != null && filmList(heji).getAdapter().getCount() == 2);

        // The row built before the tab switch is still used; clicking its contentLay starts
        // VideoTypeActivity, which is then built from that intent.
        row.findViewById(R.id.contentLay).performClick();
        Intent open = shadowOf(heji).getNextStartedActivity();
        assertEquals(VideoTypeActivity.class.getName(), open.getComponent().getClassName());
        VideoTypeActivity collection = Robolectric.buildActivity(VideoTypeActivity.class, open).setup().get();
        waitFor("the collection's videos", () -> collection.gridAdapter.getCount() == 2);
        collection.gridAdapter.getView(0, null, collection.gridView).performClick();
        Intent detail = shadowOf(collection).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void aSubTypePageLoadsItsNextPageAtTheBottomAndOpensAVideo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSubTypeActivity.start(host, "0", "All");
        VideoSubTypeActivity page = Robolectric.buildActivity(VideoSubTypeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("All", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        waitFor("the first page", () -> page.gridAdapter.getCount() == 4);
        assertEquals(View.VISIBLE, page.gridView.getVisibility());

        // Calls the listener's bottom callback directly instead of scrolling the grid; the first
        // page holds 4 videos, so one more page takes the count from 4 to 8.
        new ScrollBottomListener(page).onScrollToBottom();
        waitFor("the second page", () -> page.gridAdapter.getCount() == 8);
        // A third request finds nothing more, so the count stays at 8 and the last-page toast is
        // posted with a delay.
        new ScrollBottomListener(page).onScrollToBottom();
        // the last-page notice comes 1.5 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor("the last-page toast", () -> page.getString(R.string.last_page).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, page.gridAdapter.getCount());

        // Row 5 comes from the second page, so appended rows open the detail as well.
        page.gridAdapter.getView(5, null, page.gridView).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void theRankingsShowATabEachAndTheMostPlayedFirst() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TvHotSearchRankingListActivity.start(host, "Rankings");
        TvHotSearchRankingListActivity ranking = Robolectric.buildActivity(TvHotSearchRankingListActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup tabs = ranking.findViewById(R.id.tab_layout);
        waitFor("the tabs", () -> tabs.getChildCount() == 3);
        assertEquals("Most played", ((TextView) ((ViewGroup) tabs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Newest", ((TextView) ((ViewGroup) tabs.getChildAt(2)).getChildAt(0)).getText().toString());

        // The first fragment in the manager is taken as the one behind the first tab, "Most
        // played".
        Fragment first = ranking.getSupportFragmentManager().getFragments().get(0);
        ListView list = first.getView().findViewById(R.id.listView);
        // The fragment sets its adapter only once the ranking arrives, so the adapter is
        // null-checked inside the wait.
        waitFor("the ranking", () -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        View top = list.getAdapter().getView(0, null, list);
        assertEquals("Space Station Life", ((TextView) top.findViewById(R.id.nameView)).getText().toString());
        assertEquals("Deep Sea Dive 360", name(list, 1));
        assertEquals("Space Station Life 2", name(list, 2));
        // Space Station Life 2: episode 4 is out of 8
        assertEquals("Episode 4 of 8", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.levelView)).getText().toString());

        top.performClick();
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /**
     * Inflates the row afresh with no convert view and reads its nameView text.
     */
    private static String name(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.nameView)).getText().toString();
    }

    /**
     * Returns the list of the fragment that has a view, is visible and carries true under "type";
     * every fragment checked must have arguments, or getArguments() returns null and the lookup
     * throws.
     */
    private static ListView filmList(AllVideoHejiActivity heji) {
        for (Fragment f : heji.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f.isVisible() && f.getArguments().getBoolean("type")) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }
}
