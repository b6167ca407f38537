/*
 * Opens the detail of game 201 while signed out and waits until its comments, its game info and
 * two recommended games have arrived. It then checks the comment row's name and text and the count
 * label. Finally it taps the second recommended game and checks that the started intent opens
 * another detail screen with that game's id and name. setUp clears the stored session, starts the
 * local server, initialises the ImageLoader singleton and puts a DownloadManagerPro into
 * AppConfig. tearDown undoes each of these so the next test starts clean.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.download.manager.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The game detail's comment list and its recommended games. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailCommentsTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Clearing any stored session makes the detail open signed out. It is cleared again after
        // the test so no login survives into another class.
        UserPrefs.clearSession();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The ImageLoader singleton must be initialised before the activity is built. tearDown
        // destroys it so the next init is accepted.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        // The static download manager is in place before the activity starts. tearDown calls
        // exit() and nulls the field so no later test sees this instance.
        AppConfig.downloadManager = new DownloadManagerPro(app, AppConfig.downloadDir);
    }

    @After
    public void tearDown() {
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        server.stop();
        ImageLoader.getInstance().destroy();
        UserPrefs.clearSession();
    }

    @Test
    public void commentsAreListedAndARecommendedGameOpensItsDetail() throws Exception {
        Intent intent = new Intent(app, GameDetailActivity.class).putExtra("id", "201").putExtra("name", "Space Pilot");
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
        ListView comments = activity.findViewById(R.id.comment_listview);
        // All three parts are polled together because they fill in separately. Asserting after
        // only one of them could read views that are still empty.
        waitFor("the comments and the detail", () -> comments.getAdapter().getCount() == 1 && activity.gameInfo != null
                && ((ViewGroup) activity.findViewById(R.id.recommendList)).getChildCount() == 2);

        assertEquals(View.VISIBLE, comments.getVisibility());
        // With one comment present, the empty-list placeholder must stay hidden while the list is
        // shown.
        assertEquals(View.GONE, activity.findViewById(R.id.comment_empty).getVisibility());
        assertEquals("1" + activity.getString(R.string.tiao),
                ((TextView) activity.findViewById(R.id.comment_num)).getText().toString());
        // Row 0 is inflated directly from the adapter, so its texts can be read without the
        // ListView having laid it out.
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("bob", ((TextView) row.findViewById(R.id.comment_item_name)).getText().toString());
        assertEquals("Works with my gamepad", ((TextView) row.findViewById(R.id.comment_item_content)).getText().toString());

        ViewGroup recommended = activity.findViewById(R.id.recommendList);
        // Clearing earlier queued starts makes the next read return only the intent produced by
        // the click below.
        shadowOf(activity).clearNextStartedActivities();
        // Child 1 is the second recommended entry. The server data maps it to game 203, "Roller
        // Coaster".
        recommended.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(GameDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("203", next.getStringExtra("id"));
        assertEquals("Roller Coaster", next.getStringExtra("name"));
    }
}
