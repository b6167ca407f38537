/*
 * Checks that a comment sent from the game detail screen appears exactly once, above the comment
 * that was already there. The test signs in, opens game 201 and waits for its single comment. It
 * then types text into the comment popup and sends it. It waits for the popup to close and the
 * count to reach two, then compares the visible row texts in order. The static AppConfig user and
 * last-active time are reset before each test, and the ImageLoader singleton is set up and
 * destroyed around it, so no state leaks between tests.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.signIn;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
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

/** A comment posted on a game's detail joins its list once. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailCommentTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Clearing the static user means signIn below starts from a signed-out state. tearDown
        // clears it again so later test classes never inherit this session.
        AppConfig.currentUser = null;
        AppConfig.lastActiveTime = 0L; // no comment sent within the last minute
        // The detail screen loads pictures through the ImageLoader singleton, so it must be
        // initialised before the activity is built. tearDown destroys it so the next setUp can
        // initialise it again.
        MainActivity.initImageLoader(app);
    }

    @After
    public void tearDown() {
        AppConfig.currentUser = null;
        // destroy() releases the singleton's configuration, so the next test's init starts fresh
        // instead of reusing this one.
        ImageLoader.getInstance().destroy();
        server.stop();
    }

    @Test
    public void aPostedCommentShowsOnceAboveTheEarlierOne() throws Exception {
        // Signs in before the activity is built, so the detail screen and the send step both run
        // with a signed-in user.
        signIn("13800000001", "alice123");
        Intent intent = new Intent(app, GameDetailActivity.class).putExtra("id", "201").putExtra("name", "Space Pilot");
        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        TextView count = detail.findViewById(R.id.comment_num);
        ListView list = detail.findViewById(R.id.comment_listview);
        // The count label is the number joined to R.string.tiao, so one comment reads "1" followed
        // by that string. Both the label and exactly one visible row must be present before the
        // popup is used.
        waitFor("the comment", () -> ("1" + app.getString(R.string.tiao)).equals(count.getText().toString())
                && comments(list).size() == 1);

        detail.findViewById(R.id.detail_comment_metxt).performClick();
        // Running the main looper's queued tasks lets the click's popup actually show before
        // getLatestPopupWindow reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ((EditText) window.getContentView().findViewById(R.id.detail_comment_edit)).setText("Too hard at level 3");
        window.getContentView().findViewById(R.id.detail_comment_send).performClick();
        // The popup closing and the label changing to "2…" together mark the send as done.
        // Checking only the list could pass before the count is refreshed.
        waitFor("the new comment", () -> !window.isShowing()
                && ("2" + app.getString(R.string.tiao)).equals(count.getText().toString()));
        // An exact list of two proves the new comment was not added twice and sits above the
        // earlier one.
        assertEquals(List.of("Too hard at level 3", "Works with my gamepad"), comments(list));
    }

    /**
     * Builds every row fresh through adapter.getView with no recycled view and keeps only the
     * content texts that are visible. Rows lacking the content view, or hiding it, are skipped.
     */
    private static List<String> comments(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet yields an empty list rather than throwing, so waitFor keeps
        // polling.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView content = adapter.getView(i, null, list).findViewById(R.id.comment_item_content);
            if (content != null && content.getVisibility() == View.VISIBLE) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }
}
