/*
 * Drives a live category screen through Robolectric against a StubServer. The grid loads its live
 * items; tapping an item that has not started only shows a toast, and tapping the item on air
 * queues an intent for VideoPlayerActivity, which the test then builds from that intent.
 * setUpPlayer gives the player harness the shared opened list, and the last source recorded there
 * is checked against the stream URL. After the player is destroyed, a freshly built history screen
 * must list the item, and its edit mode is exercised. setUp and tearDown pair the stub server with
 * the player harness for each test.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.idle;
import static com.branetec.vrclient.radar.RadarTesting.setUpPlayer;
import static com.branetec.vrclient.radar.RadarTesting.tearDownPlayer;
import static com.branetec.vrclient.radar.RadarTesting.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** A live category's grid: an item on air plays in the player, which looks it up first; then it is in the live history. */
@RunWith(RobolectricTestRunner.class)
public class VROnlineTypeActivityTest {

    private Application app;
    private StubServer server;
    /**
     * Receives each DataSource the player opens, through the harness it is handed to in setUp. The
     * copy-on-write list can be read while entries are being appended.
     */
    private final List<DataSource> opened = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        setUpPlayer(app, opened, 3600000); // the stream runs on
    }

    @After
    public void tearDown() {
        // The harness is torn down before the server stops, in the reverse order of setUp.
        tearDownPlayer();
        server.stop();
    }

    @Test
    public void anItemOnAirPlaysItsStreamAndIsThenListedInTheLiveHistory() throws Exception {
        Intent intent = new Intent(app, VROnlineTypeActivity.class);
        intent.putExtra("tid", "1");
        intent.putExtra("title", "Music");
        // setup() runs the activity through create, start and resume, so the grid's request to the
        // stub server is already under way. The tid and title extras are the ones the screen
        // reads; the title shows up in the header.
        VROnlineTypeActivity list = Robolectric.buildActivity(VROnlineTypeActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.common_gridview);
        // Items arrive asynchronously, so the count is polled first; checking for 2 straight away
        // could see an empty adapter.
        waitWithClock("the live items", () -> grid.getAdapter().getCount() > 0);
        assertEquals("Music", ((TextView) list.findViewById(R.id.head_title)).getText().toString());
        assertEquals(2, grid.getAdapter().getCount()); // 301 on air, 302 later today

        // getView with a null convertView builds a fresh row for position 1, and performClick runs
        // that row's click handling.
        grid.getAdapter().getView(1, null, grid).performClick(); // not started yet
        assertEquals(app.getString(R.string.online_is_not_start), ShadowToast.getTextOfLatestToast());
        // No intent is queued, so tapping the later item leaves the user on the list screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        grid.getAdapter().getView(0, null, grid).performClick();
        // getNextStartedActivity removes the queued intent. The player is built from exactly that
        // intent, so the extras the list set (zhibo, id) reach it.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("zhibo", false));
        assertEquals("301", play.getStringExtra("id"));
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
        VideoPlayerActivity player = controller.get();
        // Advances the clock so the player's lookup of the item can finish before playback is
        // polled.
        idle(3000);
        VideoView video = player.findViewById(R.id.videoView);
        waitWithClock("the stream playing", video::isPlaying);
        // Only the last entry in opened matters, because it is the most recent source the player
        // opened.
        assertEquals(DataSource.toDataSource("http://media.example/live/301.m3u8"), opened.get(opened.size() - 1));
        assertEquals("Jazz Club Tonight", ((TextView) player.findViewById(R.id.video_title)).getText().toString());
        assertFalse(player.isFinishing());

        // The history screen is built only after pause, stop and destroy, so it reflects what the
        // player saved on exit.
        controller.pause().stop().destroy(); // leaving the player keeps the item in the live history
        VROnlinePlayHistoryActivity historyScreen = Robolectric.buildActivity(VROnlinePlayHistoryActivity.class).setup().get();
        ListView history = historyScreen.findViewById(R.id.listview);
        idle(100);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Jazz Club Tonight", ((TextView) row.findViewById(R.id.video_title)).getText().toString());

        historyScreen.findViewById(R.id.head_button).performClick(); // edit: the row's marker selects it
        // The earlier row is passed back as convertView, so the adapter rebinds that same view in
        // edit mode before its marker is clicked.
        history.getAdapter().getView(0, row, history).findViewById(R.id.video_select).performClick();
        idle(100);
        // The delete label carries the selected count in brackets, so one selected row reads as
        // the delete text followed by "(1)".
        assertEquals(historyScreen.getString(R.string.button_delete) + "(1)",
                ((TextView) historyScreen.findViewById(R.id.edit_delete)).getText().toString());
    }
}
