/*
 * Plays a video through the real path from its detail page into the player, then checks that the
 * play history lists it with the position where it stopped. The idle and waitWithClock helpers
 * advance the clock, so a minute of playback passes without a minute of real waiting. Both tests
 * share playAMinute and assertListedAtAMinute and differ only in how the player is left. Teardown
 * releases the AliveReporter singleton if one exists, then the player, then the server.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.idle;
import static com.branetec.vrclient.radar.RadarTesting.setUpPlayer;
import static com.branetec.vrclient.radar.RadarTesting.tearDownPlayer;
import static com.branetec.vrclient.radar.RadarTesting.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.model.AliveReporter;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** A video played from its detail is listed in the play history afterwards. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayHistoryActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        setUpPlayer(app, new CopyOnWriteArrayList<>(), 600000);
    }

    @After
    public void tearDown() {
        // The reporter may never have been created when a test fails early, so it is destroyed
        // only when present.
        if (AliveReporter.getInstance() != null) {
            AliveReporter.getInstance().destroy();
        }
        tearDownPlayer();
        server.stop();
    }

    @Test
    public void aVideoLeftWhilePlayingIsListedWithWhereItStopped() throws Exception {
        ActivityController<VideoPlayerActivity> controller = playAMinute("101", "Deep Sea Dive 360");
        // Leaving through the lifecycle alone (pause, stop, destroy) must be enough for the
        // history entry and its position to be saved.
        controller.pause().stop().destroy();
        assertListedAtAMinute("Deep Sea Dive 360");
    }

    @Test
    public void anEpisodeLeftThroughTheExitDialogKeepsWhereItStopped() throws Exception {
        ActivityController<VideoPlayerActivity> controller = playAMinute("105", "Space Station Life 2");
        // The back button raises an exit dialog; confirming it with dlg_confirm leaves the player
        // before the lifecycle is run down.
        controller.get().findViewById(R.id.video_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        controller.pause().stop().destroy();
        // The history lists the episode under its own name, which differs from the "Space Station
        // Life 2" name the detail was opened with.
        assertListedAtAMinute("Space Station Life 2.1 (episode)");
    }

    /** Taps the video's play button on its detail and lets the player play for a minute. */
    private ActivityController<VideoPlayerActivity> playAMinute(String id, String name) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDetailActivity.startDetailWithName(host, id, name);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView title = detail.findViewById(R.id.video_detail_title);
        waitWithClock("the detail", () -> name.equals(title.getText().toString()));
        idle(500);
        detail.findViewById(R.id.video_detail_play).performClick();
        // A one-slot array lets the lambda keep the intent it reads, because
        // getNextStartedActivity removes it and a second read would return null.
        Intent[] started = new Intent[1];
        waitWithClock("the player to start", () -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        ActivityController<VideoPlayerActivity> controller =
                Robolectric.buildActivity(VideoPlayerActivity.class, started[0]).setup();
        // Three seconds of clock let the player start preparing before the test waits for
        // isPlaying.
        idle(3000);
        VideoView video = controller.get().findViewById(R.id.videoView);
        waitWithClock("the video playing", video::isPlaying);
        idle(65000); // a minute in
        return controller;
    }

    private void assertListedAtAMinute(String name) throws Exception {
        VideoPlayHistoryActivity history = Robolectric.buildActivity(VideoPlayHistoryActivity.class).setup().get();
        ListView list = history.findViewById(R.id.listview);
        waitWithClock("the history", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((TextView) row.findViewById(R.id.video_title)).getText().toString());
        String where = ((TextView) row.findViewById(R.id.video_size)).getText().toString();
        // After 65 s of play the position label starts with see_position and reads between 01:00
        // and 01:09, so "01:0" must appear in it.
        assertTrue(where, where.startsWith(app.getString(R.string.see_position)) && where.contains("01:0"));

        // head_button switches the list into edit mode, which puts a video_select marker on each
        // row.
        history.findViewById(R.id.head_button).performClick(); // edit: the row's marker selects it
        // Passing the existing row as convertView rebinds it in edit mode, so its marker is
        // clickable.
        list.getAdapter().getView(0, row, list).findViewById(R.id.video_select).performClick();
        idle(100);
        // The delete button counts the selected rows: one selection gives button_delete followed
        // by "(1)".
        assertEquals(app.getString(R.string.button_delete) + "(1)",
                ((TextView) history.findViewById(R.id.edit_delete)).getText().toString());
    }
}
