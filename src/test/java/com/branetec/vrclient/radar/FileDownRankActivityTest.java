/*
 * Checks FileDownRankActivity against a StubServer: the tab strip is filled from the p2p kinds,
 * and each tab's page lists shares ordered by download count. Tests launch the screen from a bare
 * Activity and build it from the intent that activity recorded. They poll the tab strip and each
 * page's list with waitFor, because both fill in after server replies. The helpers reach a page's
 * ListView through the pager's FragmentPagerAdapter and build rows with getView, skipping header
 * and footer rows. They also follow row taps to the search screen for films and to
 * RadarDownRankTVResultActivity for series.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.radar.fragment.P2PShareSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The download ranking: tabs from p2pTypeUrl (films and TV series only), each ranked by adminRankUrl. */
@RunWith(RobolectricTestRunner.class)
public class FileDownRankActivityTest {

    private StubServer server;

    /**
     * The session is cleared before the server starts, so every test begins signed out.
     */
    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    /**
     * The server stops and the ImageLoader singleton is destroyed, so the next test's environment
     * can set it up again.
     */
    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void filmAndSeriesTabsListTheMostDownloadedSharesAndARowSearchesForIt() throws Exception {
        // A plain Activity serves as the launcher, because FileDownRankActivity.start needs a
        // context whose shadow records the started intent.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FileDownRankActivity.start(from);
        FileDownRankActivity rank = Robolectric.buildActivity(FileDownRankActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        // p2p.json kinds: 电影, 电视剧, 综艺; the last gets no tab
        ViewGroup tabs = rank.findViewById(R.id.tab_layout);
        // Only two tab views appear, although the data has three kinds.
        waitFor("the tabs", () -> tabs.getChildCount() == 2);
        assertEquals(List.of("电影", "电视剧"), List.of(tabText(tabs, 0), tabText(tabs, 1)));

        // films, most downloaded first (down_nums 5 and 2)
        waitFor("the film ranking", () -> names(rank, 0).size() == 2);
        assertEquals(List.of("night_city.mp4", "station_walk.mp4"), names(rank, 0));

        // the series tab lists series names (Orbit 4, Harbour Nights 1)
        tabs.getChildAt(1).performClick();
        // Clicking the second tab's view moves the pager to page 1.
        assertEquals(1, rank.viewPager.getCurrentItem());
        // The series page fills on its own schedule, so it is polled separately from the films
        // page.
        waitFor("the series ranking", () -> names(rank, 1).size() == 2);
        assertEquals(List.of("Orbit", "Harbour Nights"), names(rank, 1));

        // a film row searches the shares for its name without the extension
        rows(rank, 0).get(0).performClick();
        Intent search = shadowOf(rank).getNextStartedActivity();
        assertEquals(P2PShareSearchActivity.class.getName(), search.getComponent().getClassName());
        // The keyword drops the extension: "night_city.mp4" searches for "night_city".
        assertEquals("night_city", search.getStringExtra("keyword"));
    }

    @Test
    public void aSeriesRowListsTheSharedEpisodesOfThatSeries() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FileDownRankActivity.start(from);
        FileDownRankActivity rank = Robolectric.buildActivity(FileDownRankActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup tabs = rank.findViewById(R.id.tab_layout);
        waitFor("the tabs", () -> tabs.getChildCount() == 2);
        tabs.getChildAt(1).performClick();
        waitFor("the series ranking", () -> names(rank, 1).size() == 2);

        rows(rank, 1).get(0).performClick();
        Intent intent = shadowOf(rank).getNextStartedActivity();
        // A series row opens a result screen titled with the series name, which lists that series'
        // shared episodes, here one.
        assertEquals(RadarDownRankTVResultActivity.class.getName(), intent.getComponent().getClassName());
        RadarDownRankTVResultActivity result = Robolectric.buildActivity(RadarDownRankTVResultActivity.class, intent)
                .setup().get();
        assertEquals("Orbit", ((TextView) result.findViewById(R.id.head_title)).getText().toString());
        waitFor("the episodes", () -> result.results.size() == 1);
        View row = result.rankAdapter.getView(0, null, result.listView);
        assertEquals("Orbit S01E01.mp4", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, result.listView.getVisibility());
    }

    private static String tabText(ViewGroup tabs, int i) {
        // Each tab is a ViewGroup whose first child is the TextView carrying its label.
        return ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(0)).getText().toString();
    }

    /** The ranking rows of tab i (header and footer rows left out). */
    private static List<View> rows(FileDownRankActivity rank, int tab) {
        List<View> rows = new ArrayList<>();
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) rank.viewPager.getAdapter()).getItem(tab);
        // A page without a view yet yields an empty list instead of failing, so waitFor keeps
        // polling until it is built.
        if (page.getView() == null) {
            return rows;
        }
        ListView list = page.getView().findViewById(R.id.rank_down_listview);
        ListAdapter adapter = list.getAdapter();
        // The adapter can still be null while the page loads; the loop then adds nothing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            // Only rows holding a TextView with id name count, which leaves out header and footer
            // rows.
            if (row != null && row.findViewById(R.id.name) instanceof TextView) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> names(FileDownRankActivity rank, int tab) {
        List<String> names = new ArrayList<>();
        for (View row : rows(rank, tab)) {
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
