/*
 * Drives DetailActivity end to end under Robolectric against a StubServer started for each test.
 * Each test signs in through RadarTesting or stays signed out, opens the feed through
 * RadarPersonFragmentTest, taps a post, and builds the detail screen from the intent that tap
 * started. Loads, likes and comments come back from the server later, so assertions poll with
 * waitFor before reading views. The helpers read the comment list through its adapter, building
 * each row with getView, so they do not depend on layout. setUp and tearDown both reset the
 * session, so no test starts signed in because of an earlier one.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A post opened from the feed: its text, its likes and its comments. */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The application's shadow records popup windows, so the comment popup is found through it
     * rather than through the activity.
     */
    private Application app;
    private StubServer server;

    /**
     * The session is cleared before the server starts and before the app environment opens, so
     * every test begins signed out.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    /**
     * ImageLoader is a process-wide singleton, so it is destroyed here and the next test's
     * environment can set it up again.
     */
    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void postLoadsThenALikeCountsAndACommentJoinsTheList() throws Exception {
        RadarTesting.logIn("13800000001", "alice123");
        DetailActivity detail = openFromFeed("Roller coaster POV, 3 parts");
        TextView likes = detail.findViewById(R.id.detail_assist_num);
        TextView commentCount = detail.findViewById(R.id.comment_num);
        // The wait needs the nick, the like count of 12 and the one comment together, because
        // these can arrive at different moments and asserting on only one could read a half-filled
        // screen.
        waitFor("the post", () -> "bob".equals(text(detail, R.id.detail_nick)) && "12".equals(likes.getText().toString())
                && comments(detail).size() == 1);
        // The title and content are shown with their spaces removed: "Roller coaster POV, 3 parts"
        // is asserted as "RollercoasterPOV,3parts".
        assertEquals("RollercoasterPOV,3parts", text(detail, R.id.detail_txt_title));
        assertEquals("Frontseat,threerides.", text(detail, R.id.detail_txt_content));
        // The count label is the number followed by the R.string.tiao text, so one comment reads
        // "1" plus that string.
        assertEquals("1" + detail.getString(R.string.tiao), commentCount.getText().toString());
        assertEquals("Part 2 made me dizzy", comments(detail).get(0));

        // like
        detail.findViewById(R.id.lay_assist).performClick();
        // One like takes the count from 12 to 13 and selects the heart image.
        waitFor("the like", () -> "13".equals(likes.getText().toString()));
        assertTrue(detail.findViewById(R.id.assist_img).isSelected());

        // comment
        detail.findViewById(R.id.detail_comment_metxt).performClick();
        // The popup is shown from a posted task, so the main looper must run before the latest
        // popup window can be read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((EditText) window.getContentView().findViewById(R.id.detail_comment_edit)).setText("Front row next time");
        window.getContentView().findViewById(R.id.detail_comment_send).performClick();
        // Sending must both close the popup and raise the count from 1 to 2 before the list is
        // checked.
        waitFor("the comment", () -> !window.isShowing()
                && ("2" + detail.getString(R.string.tiao)).equals(commentCount.getText().toString()));
        // The new comment is placed ahead of the one already there, and its row carries the
        // signed-in user's nick.
        assertEquals(List.of("Front row next time", "Part 2 made me dizzy"), comments(detail));
        assertEquals("alice", ((TextView) row(detail, 0).findViewById(R.id.comment_item_name)).getText().toString());

        // back hands the new counts to the feed
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(detail.isFinishing());
        // After back, the shared AppConfig fields hold what the feed reads: channel "9002", the
        // like count 13 in userFlag and the comment count 2 in userStatus.
        assertEquals("9002", AppConfig.channel);
        assertEquals("13", AppConfig.userFlag);
        assertEquals("2", AppConfig.userStatus);
    }

    @Test
    public void withNobodySignedInLikeAndCommentAskForTheLogin() throws Exception {
        DetailActivity detail = openFromFeed("Museum hall walkthrough");
        // With nobody signed in the post still loads; the empty-comments view shows and the count
        // reads 0.
        waitFor("the post", () -> "alice".equals(text(detail, R.id.detail_nick))
                && detail.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);
        assertEquals("0" + detail.getString(R.string.tiao), text(detail, R.id.comment_num));
        // Starts queued while the screen loaded are drained, so each getNextStartedActivity below
        // returns the start caused by the click just made.
        drainStartedActivities(detail);

        detail.findViewById(R.id.lay_assist).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        detail.findViewById(R.id.detail_comment_metxt).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // A null window also passes, since this test may never have created any popup.
        assertFalse(window != null && window.isShowing());
    }

    @Test
    public void aSecondCommentWithinAMinuteIsRefused() throws Exception {
        RadarTesting.logIn("13800000003", "carol123");
        DetailActivity detail = openFromFeed("Museum hall walkthrough");
        TextView commentCount = detail.findViewById(R.id.comment_num);
        // Carol has not commented on this post, so the empty view marks the end of loading.
        waitFor("the post", () -> detail.findViewById(R.id.comment_empty).getVisibility() == View.VISIBLE);

        comment(detail, "First!");
        waitFor("the comment", () -> ("1" + detail.getString(R.string.tiao)).equals(commentCount.getText().toString()));
        assertEquals(List.of("First!"), comments(detail));

        // The second comment comes straight after the first and is refused: the popup stays open,
        // a postmsg_tips12 toast shows, and the list keeps only "First!".
        PopupWindow window = comment(detail, "Second");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(window.isShowing());
        assertEquals(detail.getString(R.string.postmsg_tips12), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("First!"), comments(detail));
    }

    /** Opens the feed tab and taps the post with this title, as a user does. */
    private static DetailActivity openFromFeed(String title) throws Exception {
        RadarPersonFragmentTest.Feed feed = RadarPersonFragmentTest.Feed.open();
        // The wait for all four titles comes before indexOf, so the tapped row exists when it is
        // looked up.
        waitFor("the feed", () -> feed.titles().size() == 4);
        feed.row(feed.titles().indexOf(title)).performClick();
        Intent intent = shadowOf(feed.host).getNextStartedActivity();
        // setup runs create, start and resume, which begins the post's load.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * Returns the popup without waiting, so callers can check whether sending closed it or left it
     * open.
     */
    private PopupWindow comment(DetailActivity detail, String text) {
        detail.findViewById(R.id.detail_comment_metxt).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        ((EditText) window.getContentView().findViewById(R.id.detail_comment_edit)).setText(text);
        window.getContentView().findViewById(R.id.detail_comment_send).performClick();
        return window;
    }

    private static void drainStartedActivities(DetailActivity detail) {
        // The empty loop body is enough: each call removes one intent from the queue, until none
        // is left and the call returns null.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // earlier starts are not what the test looks at
        }
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static View row(DetailActivity detail, int position) {
        // A fresh row is built with no view to recycle, so it reflects the adapter's current data
        // even when the list has not been laid out.
        return detail.commentListView.getAdapter().getView(position, null, detail.commentListView);
    }

    /** The comment texts as the list shows them. */
    private static List<String> comments(DetailActivity detail) {
        ListAdapter adapter = detail.commentListView.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView content = row(detail, i).findViewById(R.id.comment_item_content);
            // Rows without a comment_item_content view are skipped, so only comment texts are
            // returned.
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }
}
