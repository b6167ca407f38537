/*
 * Opens AllSearchResultActivity the way the search box does, through its static start from a plain
 * host activity. It then waits for the list to turn visible and reads the row titles through the
 * adapter, skipping header and footer views. The kind argument picks what is searched: "0" gives
 * videos and games, "1" videos only, "3" games only. A tap on a video row opens the video detail
 * and a tap on a game row opens the game detail, each with the item's id.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.PrefsHelper;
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

/** Search results for a keyword, videos and games, as the search box opens them. */
@RunWith(RobolectricTestRunner.class)
public class AllSearchResultActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Rows load images through the ImageLoader singleton, which is destroyed in tearDown so
        // the next setUp can init it again.
        MainActivity.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void aKeywordListsTheMatchingVideosAndGamesAndATapOpensOne() throws Exception {
        AllSearchResultActivity activity = search("space", "0");
        assertEquals(Arrays.asList("Space Station Life", "Space Station Life 2", "Space Pilot", "Space Golf"),
                titles(activity.listView));
        assertEquals(View.VISIBLE, activity.listView.getVisibility());
        // The last-search preference ends with "$" followed by the keyword once a search has run.
        assertTrue(PrefsHelper.get(activity, "space", "video_last_search").endsWith("$space"));

        // Row 1 is "Space Station Life 2", a video with id 105; row 2 is "Space Pilot", a game
        // with id 201.
        row(activity.listView, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("id"));
        row(activity.listView, 2).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("201", game.getStringExtra("id"));

        // a new word typed in the box replaces the results
        activity.searchText.setText("coaster");
        activity.findViewById(R.id.searchButton).performClick();
        // The new search is asynchronous, so the test waits for a title only the new results
        // contain before comparing the whole list.
        waitFor("the new results", () -> titles(activity.listView).contains("Roller Coaster"));
        assertEquals(Arrays.asList("Roller coaster POV, 3 parts", "Roller Coaster"), titles(activity.listView));
    }

    @Test
    public void theSearchKindLimitsTheResultsAndNoMatchShowsTheEmptyView() throws Exception {
        assertEquals(Arrays.asList("Space Station Life", "Space Station Life 2"), titles(search("space", "1").listView));
        assertEquals(Arrays.asList("Space Pilot", "Space Golf"), titles(search("space", "3").listView));

        AllSearchResultActivity none = start("whales at night", "0");
        waitFor("the empty view", () -> none.emptyView.getVisibility() == View.VISIBLE);
        // With no match the list is made invisible rather than gone, and the empty view is shown
        // in its place.
        assertEquals(View.INVISIBLE, none.listView.getVisibility());
        assertEquals(0, none.listView.getAdapter().getCount() - none.listView.getHeaderViewsCount() - none.listView.getFooterViewsCount());
    }

    private static AllSearchResultActivity search(String word, String kind) throws InterruptedException {
        AllSearchResultActivity activity = start(word, kind);
        // The list turning visible is the sign the results have arrived.
        waitFor("the results", () -> activity.listView.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Opens the results as the search screen does. */
    private static AllSearchResultActivity start(String word, String kind) {
        // A bare host activity records the intent that start builds, and the result screen is then
        // built from that intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllSearchResultActivity.start(host, word, kind);
        return Robolectric.buildActivity(AllSearchResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View row(ListView list, int i) {
        // Adds the header count, so with one header, row 0 is adapter position 1.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Only the data rows are counted: with 1 header, 4 results and 1 footer the adapter
        // reports 6 and this gives 4.
        int rows = adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        for (int i = 0; i < rows; i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
