/*
 * Checks collecting and uncollecting a game on GameDetailActivity against a StubServer. The checks
 * cover the collect button's image, the activity's isCollected flag, the toast, and the brief list
 * that GameCollectionStore keeps on the device. The detail screen reads static state: the session
 * in UserPrefs, the ImageLoader singleton and AppConfig.downloadManager. setUp resets all of these
 * before each test and tearDown undoes them, so no test sees marks or sign-ins left by another.
 * Server replies arrive asynchronously, so each step polls a condition with RadarTesting.waitFor
 * rather than sleeping. The first test signs in through LoginManager, the second through
 * RadarTesting.signIn, and the third stays signed out.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.CollectionSync;
import com.branetec.vrclient.config.GameCollectionStore;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.branetec.vrclient.radar.profile.LoginManager;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Collecting a game on its detail screen. The app lists collected games nowhere in this build
 * (GameCollectionFragment is hosted by no screen), so what is checked is the detail's collect
 * button, the local mark and the account's collection as the login brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCollectTest {

    /**
     * The Robolectric application, used as the context for the prefs and the collection store.
     */
    private Application app;
    /**
     * Started fresh for each test and stopped in tearDown, so replies never carry over between
     * tests.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Starts every test signed out; only the tests that sign in have a current user.
        UserPrefs.clearSession();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The ImageLoader singleton is initialised here and destroyed in tearDown, so each test
        // runs with its own configuration.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        // The app code reaches the download manager through this static field, so each test gets a
        // new one; tearDown exits it and sets the field back to null.
        AppConfig.downloadManager = new DownloadManagerPro(app, AppConfig.downloadDir);
        // Both the brief list and the history are emptied, so no earlier mark makes a game start
        // out collected.
        GameCollectionStore.clearBrief(app);
        GameCollectionStore.clearHistory(app);
    }

    @After
    public void tearDown() {
        // The manager is exited before the field is cleared, so its work stops before the next
        // test builds another.
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        server.stop();
        ImageLoader.getInstance().destroy();
        UserPrefs.clearSession();
        // Only the brief list is cleared here; the history is cleared again at the next setUp.
        GameCollectionStore.clearBrief(app);
    }

    @Test
    public void aCollectedGameIsMarkedAndComesBackWithTheAccountThenIsUncollected() throws Exception {
        // the stored account signs in as MainActivity's start does it
        UserPrefs.setPhone(app, "13800000001");
        UserPrefs.setPassword(app, "alice123");
        // The login runs asynchronously. It counts as done once currentUser in the radar profile's
        // AppConfig is set, and that AppConfig is a different class from config.AppConfig.
        LoginManager.startLogin(app);
        waitFor("the login", () -> com.branetec.vrclient.radar.profile.AppConfig.currentUser != null);

        // start runs the activity through setup(); gameInfo stays null until the server's detail
        // reply has been handled.
        GameDetailActivity first = start("202", "Zombie Night");
        waitFor("the detail", () -> first.gameInfo != null);
        // Before any click the button shows video_detail_collection_bg. imageRes reads the
        // resource id that the drawable was created from.
        assertEquals(R.drawable.video_detail_collection_bg, imageRes(first.collectImage));
        first.findViewById(R.id.collect).performClick();
        // The wait also needs the image to be enabled again, so the whole reply has been handled,
        // not just the store written.
        waitFor("the collect", () -> GameCollectionStore.containsBrief(app, "202") && first.collectImage.isEnabled());
        assertTrue(first.isCollected);
        assertEquals(R.drawable.video_detail_collection_press, imageRes(first.collectImage));
        assertEquals(app.getString(R.string.collect_succ), ShadowToast.getTextOfLatestToast());

        // another install of the same account: the login's brief load brings the collection back
        GameCollectionStore.clearBrief(app);
        // Clearing the brief list and then loading it with briefAction repeats what a login on
        // another install does: the list is filled from the account's collection on the server.
        CollectionSync.getInstance().loadCollection(app, CollectionSync.briefAction);
        waitFor("the account's collection", () -> GameCollectionStore.containsBrief(app, "202"));
        // Game 201 was never collected by this account, so the reload must not bring it back.
        assertFalse(GameCollectionStore.containsBrief(app, "201"));

        // A second screen for the same game reads the mark when it starts, with no click needed.
        GameDetailActivity second = start("202", "Zombie Night");
        waitFor("the detail again", () -> second.gameInfo != null);
        assertTrue(second.isCollected);
        assertEquals(R.drawable.video_detail_collection_press, imageRes(second.collectImage));
        second.findViewById(R.id.collect).performClick();
        // A click on a collected game uncollects it; the local entry must go and the button must
        // be enabled again.
        waitFor("the uncollect", () -> !GameCollectionStore.containsBrief(app, "202") && second.collectImage.isEnabled());
        assertFalse(second.isCollected);
        assertEquals(R.drawable.video_detail_collection_nor, imageRes(second.collectImage));
        assertEquals(app.getString(R.string.cancel_collect), ShadowToast.getTextOfLatestToast());

        // collecting it again is no repeat: the server dropped it
        second.findViewById(R.id.collect).performClick();
        // The toast is collect_succ again, which shows the server really dropped the game on the
        // uncollect.
        waitFor("the collect again", () -> GameCollectionStore.containsBrief(app, "202") && second.collectImage.isEnabled());
        assertEquals(app.getString(R.string.collect_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoGamesCollectedOneRightAfterTheOtherAreBothMarked() throws Exception {
        // Signs in through the shared helper rather than through stored credentials as the first
        // test does.
        RadarTesting.signIn("13800000001", "alice123");
        GameDetailActivity first = start("201", "Space Pilot");
        // Both detail screens are alive at once, so their replies can overlap.
        GameDetailActivity second = start("202", "Zombie Night");
        waitFor("the details", () -> first.gameInfo != null && second.gameInfo != null);

        first.findViewById(R.id.collect).performClick();
        second.findViewById(R.id.collect).performClick(); // before the first reply
        // The test waits until both buttons are enabled again. Each screen's own flag must then be
        // true, so neither reply may be lost or applied to the other screen.
        waitFor("both collects", () -> first.collectImage.isEnabled() && second.collectImage.isEnabled());
        assertTrue(first.isCollected);
        assertTrue(second.isCollected);
        assertEquals(R.drawable.video_detail_collection_press, imageRes(first.collectImage));
    }

    @Test
    public void withoutALoginTheCollectButtonOpensTheLogin() throws Exception {
        GameDetailActivity activity = start("201", "Space Pilot");
        waitFor("the detail", () -> activity.gameInfo != null);
        // Clears the intents queued while the screen was built, so the next started activity comes
        // from the click.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.collect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Runs any work the click posted to the main looper before the test checks that nothing
        // was stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameCollectionStore.containsBrief(app, "201"));
        assertFalse(activity.isCollected);
    }

    /**
     * Passes the extras "id" and "name" to the detail screen. setup() takes the activity through
     * create, start and resume until it is visible.
     */
    private static GameDetailActivity start(String id, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    private static int imageRes(ImageView view) {
        // Relies on the drawable having been loaded from a resource, which holds for the three
        // collection drawables compared in this class.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
