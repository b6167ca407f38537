package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetec.vrclient.radar.view.LatestItemView;
import com.nostra13.universalimageloader.core.ImageLoader;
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

/** Radar search: a keyword (and type) typed on the search screen lists the matching posts. */
@RunWith(RobolectricTestRunner.class)
public class RadarSearchActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void keywordListsTheMatchingPostAndIsKeptAsARecentSearch() throws Exception {
        ActivityController<RadarSearchActivity> searchScreen = openSearch();
        RadarSearchActivity search = searchScreen.get();
        SearchResultActivity result = searchFor(search, "museum");
        Intent sent = result.getIntent();
        assertEquals("museum", sent.getStringExtra("searchstr"));
        assertEquals("all", sent.getStringExtra("searchtype"));

        waitFor("the results", () -> result.resultList.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Museum hall walkthrough"), titles(result));
        assertEquals("museum", ((TextView) result.findViewById(R.id.sh_result_title)).getText().toString());

        // a result opens the post
        row(result, 0).performClick();
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("vid"));

        // back on the search screen the keyword is among the recent searches, and tapping it searches again
        searchScreen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.mylatestsearch).getVisibility());
        View recent = findText(search.findViewById(R.id.latest_view), "museum");
        assertNotNull(recent);
        while (!(recent instanceof LatestItemView)) {
            recent = (View) recent.getParent();
        }
        recent.performClick();
        Intent again = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("museum", again.getStringExtra("searchstr"));
    }

    @Test
    public void theChosenTypeLimitsTheResultsAndANewKeywordWithoutHitsShowsNoResults() throws Exception {
        RadarSearchActivity search = openSearch().get();
        search.findViewById(R.id.lay_searchtype).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) types.getContentView().findViewById(R.id.search_type_content)).getChildAt(1).performClick();
        assertEquals(search.getString(R.string.search_pan), ((TextView) search.findViewById(R.id.searchtype_txt)).getText().toString());

        // "the" is in the text of four posts; two of them are shared files
        SearchResultActivity result = searchFor(search, "the");
        assertEquals("pan", result.getIntent().getStringExtra("searchtype"));
        waitFor("the results", () -> result.resultList.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Space station tour pack", "城市夜景 fan cut"), titles(result));

        ((EditText) result.findViewById(R.id.serch_result_Text)).setText("museum");
        result.findViewById(R.id.serch_result_Button).performClick();
        waitFor("no results", () -> result.noResultView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.resultList.getVisibility());
    }

    @Test
    public void aNewKeywordSearchedBeforeTheFirstResultsCameShowsOnlyItsOwnResults() throws Exception {
        RadarSearchActivity search = openSearch().get();
        SearchResultActivity[] result = new SearchResultActivity[1];
        server.whileHeld(() -> {
            result[0] = searchFor(search, "the");
            ((EditText) result[0].findViewById(R.id.serch_result_Text)).setText("museum");
            result[0].findViewById(R.id.serch_result_Button).performClick(); // the first page for "the" still loading
        });
        waitFor("the results", () -> result[0].resultList.getVisibility() == View.VISIBLE);
        Thread.sleep(500); // the first search's page comes back too
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Museum hall walkthrough"), titles(result[0]));
    }

    /** As the app opens it (RadarSearchActivity.startSearch from the radar tab). */
    private static ActivityController<RadarSearchActivity> openSearch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RadarSearchActivity.startSearch(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<RadarSearchActivity> controller = Robolectric.buildActivity(RadarSearchActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Types the keyword, taps search and opens the result screen it starts. */
    private static SearchResultActivity searchFor(RadarSearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.searchText)).setText(keyword);
        search.findViewById(R.id.searchButton).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
    }

    private static View row(SearchResultActivity result, int i) {
        return result.adapter.getView(i, null, result.resultList);
    }

    private static List<String> titles(SearchResultActivity result) {
        ListAdapter adapter = result.adapter;
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((TextView) row(result, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
