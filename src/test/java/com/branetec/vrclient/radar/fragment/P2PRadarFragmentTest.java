/*
 * Hosts P2PRadarFragment in a bare FragmentActivity and checks its search bar and buttons against
 * a StubServer. The first test watches the bar rotate through the share hot words by advancing the
 * main looper 30 s at a time. It then follows a tap into P2PShareSearchActivity and searches three
 * words: the one shown, one with a single match and one with none. The second test clicks each
 * button and checks which screen it starts. setUp sets the image loader and screen width that
 * MainActivity would set, before the fragment is committed.
 */
package com.branetec.vrclient.radar.fragment;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.radar.FileDownRankActivity;
import com.branetec.vrclient.radar.FileManagerActivity;
import com.branetec.vrclient.radar.FileMyShareActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.RadarUserActivity;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The P2P tab: hot words from hotP2pUrl in the search bar, the share search, and the tab's buttons. */
@RunWith(RobolectricTestRunner.class)
public class P2PRadarFragmentTest {

    private StubServer server;
    private FragmentActivity host;
    private P2PRadarFragment fragment;

    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        // Both are normally set up by MainActivity; here they are set before the fragment is
        // created.
        MainActivity.initImageLoader(RuntimeEnvironment.getApplication());
        AppConfig.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        // as MainActivity's fragment container holds the tab
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new P2PRadarFragment();
        // commitNow attaches the fragment and builds its views before setUp returns, so tests can
        // find its ids through host.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void theMostSearchedShareWordFillsTheBarAndTappingItSearchesTheShares() throws Exception {
        // config.json hot words for shares: tour, station, city; the bar shows them in turn, one each 30 s
        waitFor("the hot words", () -> fragment.searchView.getText().length() > 0);
        Set<String> shown = new HashSet<>();
        // Three reads 30 s apart go into a set, so seeing all three words proves the rotation
        // whatever word it started on.
        for (int i = 0; i < 3; i++) {
            shown.add(fragment.searchView.getText().toString());
            // idleFor runs the main looper's posts due within the next 30 s, which moves the bar
            // to its next word.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        assertEquals(Set.of("tour", "station", "city"), shown);

        // The word showing now is the one the search screen must receive.
        String word = fragment.searchView.getText().toString();
        host.findViewById(R.id.fragment_p2phead_search).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(P2PShareSearchActivity.class.getName(), intent.getComponent().getClassName());
        P2PShareSearchActivity search = Robolectric.buildActivity(P2PShareSearchActivity.class, intent).setup().get();
        // The search input is prefilled from the intent.
        assertEquals(word, search.searchInput.getText().toString());
        waitFor("the results", () -> search.listView.getVisibility() == View.VISIBLE);
        // of the shared files (posts.json, src pan) "city" is only in the night cut's text
        assertEquals(List.of("city".equals(word) ? "城市夜景 fan cut" : "Space station tour pack"), titles(search));

        // a new word typed and searched replaces the list
        ((EditText) search.findViewById(R.id.serch_result_input)).setText("night");
        search.findViewById(R.id.serch_result_Button).performClick();
        // keyword is checked too, so the wait cannot end on the previous search's list, which also
        // had one row.
        waitFor("the new results", () -> "night".equals(search.keyword) && search.adapter.getCount() == 1
                && search.listView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("城市夜景 fan cut"), titles(search));

        // a word nothing shared has shows the empty state
        ((EditText) search.findViewById(R.id.serch_result_input)).setText("volcano");
        search.findViewById(R.id.serch_result_Button).performClick();
        // With no match, the load animation view is shown, the adapter is empty and the list is
        // hidden.
        waitFor("no results", () -> search.loadAnimView.getVisibility() == View.VISIBLE && search.adapter.getCount() == 0);
        assertEquals(View.GONE, search.listView.getVisibility());
    }

    @Test
    public void theTabsButtonsOpenTheirScreens() {
        // Buttons and screens are paired by index.
        int[] buttons = {R.id.radar_searchimg, R.id.radar_searchshare, R.id.radar_sharerank, R.id.radar_searchdown, R.id.lay_myshare};
        Class<?>[] screens = {RadarUserActivity.class, FileManagerActivity.class, FileDownRankActivity.class,
                RadarDownloadActivity.class, FileMyShareActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            host.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent from the queue, so each pass reads only
            // the intent its own click sent.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Builds every row through the adapter and reads its title view, so the check covers what the
     * row shows, not only the model.
     */
    private static List<String> titles(P2PShareSearchActivity search) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.adapter.getCount(); i++) {
            View row = search.adapter.getView(i, null, search.listView);
            titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
