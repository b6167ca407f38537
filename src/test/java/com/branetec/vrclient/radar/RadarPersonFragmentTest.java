/*
 * Drives the radar feed fragment under Robolectric against a local StubServer, hosting it alone in
 * a FragmentActivity through Feed and reading what its list adapter renders. Each test starts the
 * server and the image loader in setUp and stops both in tearDown, and the static session is
 * cleared on both sides so no login carries between tests. Network answers arrive on worker
 * threads, so every check on loaded rows goes through RadarTesting.waitFor, which keeps running
 * the main looper until the condition holds. The helpers rows, row and titles rebuild the row
 * views from the adapter on each call, so they show its data at that moment.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.view.PullToRefreshListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The radar feed tab: the newest posts from citySearchUrl, page by page, refreshed by a pull. */
@RunWith(RobolectricTestRunner.class)
public class RadarPersonFragmentTest {

    /** posts.json, newest first, four to a page (config.json page_size). */
    static final List<String> PAGE_1 = Arrays.asList("城市夜景 fan cut", "Space station tour pack",
            "Museum hall walkthrough", "Roller coaster POV, 3 parts");
    /**
     * The one post of page two; the feed test expects it fifth, right after the four of PAGE_1.
     */
    static final String PAGE_2_ONLY = "My first 360 clip of the harbour";

    /**
     * Started anew for each test in setUp and stopped in tearDown, so no test sees a server left
     * running by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clears static session state before the server and the image loader come up, so the
        // fragment starts with no signed-in user from an earlier test.
        RadarTesting.resetSession();
        server = StubServer.start();
        openAppEnvironment();
    }

    @After
    public void tearDown() {
        server.stop();
        // Destroys the loader that openAppEnvironment initialized, so the next setUp initializes
        // it again.
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void feedLoadsNewestPostsAndPagesOnUntilTheLastThenRefreshesFromTheFirst() throws Exception {
        Feed feed = Feed.open();
        PullToRefreshListView list = feed.fragment.nearbyList;
        // Waits for four titled rows, not for an adapter count, because with ads switched on the
        // count also holds the ad row.
        waitFor("the first page", () -> feed.titles().size() == 4);
        assertEquals(PAGE_1, feed.titles());
        assertEquals(View.VISIBLE, feed.fragment.nearbyLayout.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // the list ad of page 1 sits at adver_pos 3 (while the remote switch allows ads)
        int adRows = RemoteConfig.isSwitchFiveEnabled() ? 1 : 0;
        // Four posts plus one row when RemoteConfig's fifth switch is on, so 5 with the switch on
        // and 4 with it off.
        assertEquals(4 + adRows, feed.adapter().getCount());
        if (adRows == 1) {
            // With the ad shown, adapter position 2 is expected to be the ad, recognised by having
            // no nearby_title view, the same test rows() uses to leave it out.
            assertEquals(null, feed.adapter().getView(2, null, list).findViewById(R.id.nearby_title));
        }
        // row counts posts only, so row(3) is the fourth post whatever adapter position the ad
        // takes.
        TextView likes = feed.row(3).findViewById(R.id.nearby_zan_num);
        assertEquals("12", likes.getText().toString());

        // scrolled to the bottom: the next page is added below
        list.onLoadMoreListener.onLoadMore();
        // Five titles means page two's single post was added after the four kept from page one.
        waitFor("the second page", () -> feed.titles().size() == 5);
        assertEquals(PAGE_2_ONLY, feed.titles().get(4));
        assertEquals(PAGE_1, feed.titles().subList(0, 4));

        // past the last page nothing is asked for; the end is shown after the gesture settles
        list.onLoadMoreListener.onLoadMore();
        // Moves the main looper's clock 1.5 s on, so delayed work that marks the end and shows the
        // last_page toast gets to run; a plain idle runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(list.isLoadEnd());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.last_page), ShadowToast.getTextOfLatestToast());
        // Still five: the call past the last page added nothing.
        assertEquals(5, feed.titles().size());

        // pulled down: back to the first page only, and paging may start again
        list.onRefreshListener.onRefresh();
        // Four titles again means the refresh replaced the list rather than adding page one below
        // the five rows.
        waitFor("the refreshed first page", () -> feed.titles().size() == 4);
        assertEquals(PAGE_1, feed.titles());
        assertFalse(list.isLoadEnd());
        // curPage back at 1 means the next load-more asks for page two again.
        assertEquals(1, feed.fragment.curPage);
    }

    @Test
    @Config(qualifiers = "h2000dp") // the whole first page fits on the screen, the footer below it
    public void aPullWhileTheNextPageLoadsOnlyFoldsTheHeaderAndALaterOneRefreshes() throws Exception {
        Feed feed = Feed.open();
        PullToRefreshListView list = feed.fragment.nearbyList;
        // The header tip tells which way a release went: the pull-down prompt when the header only
        // folds, the refreshing label when a refresh starts.
        TextView tips = list.findViewById(R.id.head_tipsTextView);
        waitFor("the first page", () -> feed.titles().size() == 4);

        // the drag shows the footer, so the next page is asked for; letting go does not refresh over it
        pull(list);
        // The prompt still reads pull-down-to-refresh after the release, so no refresh started
        // while the next page was loading.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pull_down_to_refresh), tips.getText().toString());
        // Nothing calls the load-more listener by hand here; the drag that showed the footer is
        // what asked for page two.
        waitFor("the second page", () -> feed.titles().size() == 5);
        assertEquals(PAGE_1, feed.titles().subList(0, 4));
        assertEquals(PAGE_2_ONLY, feed.titles().get(4));

        // the longer list puts the footer below the screen: now a pull refreshes from the first page
        pull(list);
        // With five rows on the 2000dp screen the footer is off screen, so the same gesture now
        // switches the header to refreshing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pull_to_refresh_refreshing_label), tips.getText().toString());
        waitFor("the refreshed first page", () -> feed.titles().size() == 4);
        assertEquals(PAGE_1, feed.titles());
    }

    /** A finger put on the top of the list, drawn 380 px down and lifted. */
    private static void pull(PullToRefreshListView list) {
        // Every event shares t as its down time; moves run from t+40 to t+400 and the lift comes
        // at t+500, so the list sees one continuous gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Ten moves of 40 px, y 40 to 400, so the list sees the drag in steps before the finger
        // lifts at 400.
        for (int y = 40; y <= 400; y += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void tappingAPostOpensItsDetailAndTheSearchBarOpensTheSearch() throws Exception {
        Feed feed = Feed.open();
        waitFor("the first page", () -> feed.titles().size() == 4);

        // row(1) is the second post; its detail is expected to get vid 9004 as an extra.
        feed.row(1).performClick();
        Intent detail = shadowOf(feed.host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9004", detail.getStringExtra("vid"));

        // Looked up on the host activity, as the fragment's view was added to the host's content.
        feed.host.findViewById(R.id.fragment_communityhead_search).performClick();
        Intent search = shadowOf(feed.host).getNextStartedActivity();
        assertEquals(RadarSearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aLikeOnAPostOfTheSecondPageShowsInTheFeedOnReturn() throws Exception {
        // Signs in first, so the like below is made with this session in place.
        RadarTesting.logIn("13800000001", "alice123");
        // Builds the host by hand instead of Feed.open so the controller is kept for the pause and
        // resume further down.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        Feed feed = new Feed();
        feed.host = host.get();
        feed.fragment = new RadarPersonFragment();
        feed.host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed.fragment).commitNow();
        waitFor("the first page", () -> feed.titles().size() == 4);
        feed.fragment.nearbyList.onLoadMoreListener.onLoadMore();
        waitFor("the second page", () -> feed.titles().size() == 5);

        // row(4) is the fifth post, the only one of page two.
        feed.row(4).performClick();
        // Built from the intent the tap started, so the detail gets exactly the extras the feed
        // sent.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(feed.host).getNextStartedActivity()).setup().get();
        TextView likes = detail.findViewById(R.id.detail_assist_num);
        // The detail shows 3 likes once the post has loaded, before the tap.
        waitFor("the post", () -> "3".equals(likes.getText().toString()));
        detail.findViewById(R.id.lay_assist).performClick();
        waitFor("the like", () -> "4".equals(likes.getText().toString()));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);

        // The feed row shows the new count only after the host goes through pause and resume and
        // the main looper has run what that posted.
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4", ((TextView) feed.row(4).findViewById(R.id.nearby_zan_num)).getText().toString());
    }

    @Test
    public void withoutANetworkTheTabSaysSoAndShowsNoList() throws Exception {
        // Sets the active network to null, so ConnectivityManager reports no network when the
        // fragment checks it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Feed feed = Feed.open();
        // The list going GONE marks that the failure was handled; the toast and the hidden loading
        // view are checked only after that.
        waitFor("the failure", () -> feed.fragment.nearbyList.getVisibility() == View.GONE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, feed.host.findViewById(R.id.common_loadview).getVisibility());
        assertTrue(feed.titles().isEmpty());
    }

    /** What MainActivity does for the tabs before any of them shows: image loader and screen width. */
    static void openAppEnvironment() {
        // Shared with RadarSearchActivityTest; the loader made here is destroyed again in each
        // tearDown.
        MainActivity.initImageLoader(RuntimeEnvironment.getApplication());
        AppConfig.screenWidth = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /** The feed tab hosted alone, as MainActivity's fragment container holds it. */
    static final class Feed {
        /**
         * Only the activity is kept, not its controller, so tests that need pause and resume build
         * the host themselves.
         */
        FragmentActivity host;
        RadarPersonFragment fragment;

        static Feed open() {
            Feed f = new Feed();
            f.host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            f.fragment = new RadarPersonFragment();
            // commitNow attaches the fragment and creates its view before open returns, so
            // nearbyList and nearbyAdapter can be read at once.
            f.host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f.fragment).commitNow();
            return f;
        }

        ListAdapter adapter() {
            return fragment.nearbyAdapter;
        }

        /** The post rows' views (the ad row left out). */
        List<View> rows() {
            List<View> rows = new ArrayList<>();
            for (int i = 0; i < adapter().getCount(); i++) {
                // A null convertView asks for a new view each time, so nothing is reused between
                // calls.
                View v = adapter().getView(i, null, fragment.nearbyList);
                // A null view, or one without nearby_title, is skipped, which is how the ad row is
                // left out.
                if (v != null && v.findViewById(R.id.nearby_title) != null) {
                    rows.add(v);
                }
            }
            return rows;
        }

        View row(int post) {
            // post counts titled rows only, so this throws IndexOutOfBoundsException while fewer
            // than post + 1 posts are loaded.
            return rows().get(post);
        }

        List<String> titles() {
            List<String> titles = new ArrayList<>();
            for (View v : rows()) {
                titles.add(((TextView) v.findViewById(R.id.nearby_title)).getText().toString());
            }
            return titles;
        }
    }
}
