/*
 * Types words into the search screen's box and checks the suggestion popup built from the server's
 * matches. The popup is reached as Robolectric's latest popup window on the application shadow,
 * and its rows are read through the adapter of its listview. One test taps a suggestion, which
 * fills the box, closes the popup and starts AllSearchResultActivity. The other clears the box and
 * types a word with no match, and checks that the popup stays hidden and its adapter empties.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The search box's suggestions (SmartSearchManager over SUGGEST_URL) as the search screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchSuggestionTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typingAWordShowsTheMatchingTitlesAndATapSearchesForOne() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSearchActivity.startSearch(host, "");
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        // Setting the text triggers a suggestion request; the answer arrives off the main thread,
        // so the popup is awaited rather than checked at once.
        box.setText("space");

        waitFor("the suggestions", () -> popup() != null && popup().isShowing());
        ListAdapter rows = ((ListView) popup().getContentView().findViewById(R.id.listview)).getAdapter();
        // Four titles match "space", in the order the server returns them.
        assertEquals(4, rows.getCount());
        assertEquals("Space Station Life", title(rows, 0));
        assertEquals("Space Station Life 2", title(rows, 1));
        assertEquals("Space Pilot", title(rows, 2));
        assertEquals("Space Golf", title(rows, 3));

        // A null parent is enough here, since the row is only inflated and clicked.
        rows.getView(2, null, null).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Space Pilot", box.getText().toString());
        assertTrue(!popup().isShowing());
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(AllSearchResultActivity.class.getName(), results.getComponent().getClassName());
    }

    @Test
    public void clearingTheBoxHidesTheSuggestionsAndAWordWithNoMatchBringsNone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSearchActivity.startSearch(host, "");
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        EditText box = search.findViewById(R.id.searchText);
        box.setText("night");
        waitFor("the suggestions", () -> popup() != null && popup().isShowing());
        // Keeps this popup instance so that the later checks look at the same window and adapter.
        PopupWindow shown = popup();
        ListAdapter rows = ((ListView) shown.getContentView().findViewById(R.id.listview)).getAdapter();
        assertEquals(1, rows.getCount());
        assertEquals("Zombie Night", title(rows, 0));

        // An empty box hides the popup and the cancelsearch button at once, after the posted work
        // runs.
        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown.isShowing());
        assertEquals(View.GONE, search.findViewById(R.id.cancelsearch).getVisibility());

        box.setText("xyzzy");
        // The request for "xyzzy" is answered on another thread and nothing visible changes, so no
        // waitFor condition can mark its arrival; a real second of sleep is given, and idling then
        // delivers the empty answer, which clears the same adapter to 0 rows.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!shown.isShowing());
        assertEquals(0, rows.getCount());
    }

    /**
     * Returns null until the app has shown any popup, which is why the waits check for null first.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String title(ListAdapter rows, int row) {
        return ((TextView) rows.getView(row, null, null).findViewById(R.id.textView)).getText().toString();
    }
}
