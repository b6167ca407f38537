/*
 * Runs a collection flow against a StubServer. It signs in through LoginManager, then collects
 * videos through CollectionSync with a callback that records each event in order. It then opens
 * MyCollectionActivity and reads its grid. The test waits for AppConfig.currentUser before
 * collecting, and waits for each collect's events before starting the next, so the events list
 * grows in fixed steps. setUp and tearDown clear the UserPrefs session, the ImageLoader singleton
 * and AppConfig.extraParam, because these are static and would otherwise carry into the next test.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.model.ItemHelper;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.branetec.vrclient.radar.profile.LoginManager;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The collection screen of a logged-in user, after videos were collected through CollectionSync. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

    private Application app;
    private StubServer server;
    /** What the sync callback was told, in order. */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The image loader singleton is initialised before the activity builds rows with covers,
        // and destroyed in tearDown so the next init starts fresh.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
    }

    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        UserPrefs.clearSession();
        // extraParam is static, so it is reset to keep one test's value out of the next.
        com.branetec.vrclient.config.AppConfig.extraParam = "";
    }

    @Test
    public void collectedVideosAreListedNewestFirst() throws Exception {
        // the stored account signs in as MainActivity's start does it
        UserPrefs.setPhone(app, "13800000001");
        UserPrefs.setPassword(app, "alice123");
        LoginManager.startLogin(app);
        waitFor("the login", () -> AppConfig.currentUser != null);

        collect("106", "城市夜景");
        // A successful collect yields two events, start then success, so sizes 2, 4 and 6 mark the
        // end of the first, second and third call.
        waitFor("the first collected", () -> events.size() == 2);
        collect("101", "Deep Sea Dive 360");
        waitFor("the second collected", () -> events.size() == 4);
        assertEquals(List.of("start", "success", "start", "success"), events);
        // Collecting id 101 a second time reports onRepeat after onStart; the grid count of 2
        // below shows no duplicate entry was added.
        collect("101", "Deep Sea Dive 360");
        waitFor("the repeat", () -> events.size() == 6);
        assertEquals(List.of("start", "repeat"), events.subList(4, 6));

        // as MyInfoFragment opens it
        Intent intent = new Intent(app, MyCollectionActivity.class).putExtra("show_movie", true);
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.collect_gridview);
        // The adapter is attached only after the collection arrives, so null is checked before the
        // count.
        waitFor("the collection", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(activity.getString(R.string.my_collection_title),
                ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        List<String> ids = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Each row is rendered with a null convert view, so its title is read from a freshly bound
        // row rather than from a laid-out grid.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ItemHelper item = (ItemHelper) grid.getAdapter().getItem(i);
            ids.add(item.id);
            View row = grid.getAdapter().getView(i, null, grid);
            titles.add(((TextView) row.findViewById(R.id.collect_video_title)).getText().toString());
        }
        // Newest first: 101 was collected after 106, so it comes first.
        assertEquals(List.of("101", "106"), ids);
        assertEquals(List.of("Deep Sea Dive 360", "城市夜景"), titles);
        // The cover URL comes from the server's data, since the collected NetVideoInfo set only id
        // and name.
        assertEquals("http://media.example/img/v101_h.png", ((ItemHelper) grid.getAdapter().getItem(0)).cover);
    }

    /** Collects a video as VideoDetailActivity's collect button does it. */
    private void collect(String id, String name) {
        NetVideoInfo video = new NetVideoInfo();
        video.id = id;
        video.name = name;
        CollectionSync.getInstance().toggleVideoFavorite(app, video, false, new CollectionSync.SyncCallback() {
            // Each callback only records its name, so the assertions compare order; a failure also
            // records its message, so it shows up in the list comparison.
            public void onStart() {
                events.add("start");
            }

            public void onSuccess() {
                events.add("success");
            }

            public void onFailure(String msg) {
                events.add("failure " + msg);
            }

            public void onRepeat() {
                events.add("repeat");
            }
        });
    }
}
