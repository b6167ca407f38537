/*
 * Tests WelcomeAdActivity, the launcher and link entry point. With a network it shows the splash
 * and, after a timeout or a tap on the ad, starts MainActivity and then the screen named by the
 * link or the ad; without a network it plays an intro animation and then a four-page guide whose
 * last page enters MainActivity. The main looper is advanced with idleFor so the timing of each
 * step can be pinned down. The started helper empties the shadow's queue of started intents and
 * returns them in launch order, so every call sees only the starts made since the previous one.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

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
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The start: the splash (online) or the guide (offline) of the launcher screen, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAdActivityTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoLinkShowsTheSplashThenOpensMainAndTheVideoDetailAfterThreeSeconds() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vrclient://open?type=video&mid=104"));
        // Resolving the link through the package manager checks that the manifest routes this
        // scheme to WelcomeAdActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(WelcomeAdActivity.class.getName(), target.activityInfo.name);
        WelcomeAdActivity activity = Robolectric.buildActivity(WelcomeAdActivity.class, link).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.baiduSplash).getVisibility());
        // The guide's viewPager is absent on the online path.
        assertNull(activity.findViewById(R.id.viewPager));

        // At 2800 ms nothing has been started and the activity is not finishing; another 300 ms
        // starts both screens, so the timeout falls between 2.8 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertTrue(started(activity).isEmpty());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<Intent> started = started(activity);
        assertEquals(Arrays.asList(MainActivity.class.getName(), VideoDetailActivity.class.getName()), classes(started));
        // The link's mid value, 104, reaches the detail as its "id" extra.
        assertEquals("104", started.get(1).getStringExtra("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineShowsTheGuideWhoseLastPageEntersMain() throws Exception {
        // With no active network the activity takes the offline path.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        WelcomeAdActivity activity = Robolectric.buildActivity(WelcomeAdActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // baiduSplash is absent offline, the mirror of the online test.
        assertNull(activity.findViewById(R.id.baiduSplash));
        // the intro animation (3 s, which Robolectric's frames run through at once) gives way to the guide pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(View.GONE, activity.findViewById(R.id.anim_lay).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(started(activity).isEmpty());

        // Clicking the first guide image starts nothing.
        activity.images.get(0).performClick(); // only the last page enters
        assertTrue(started(activity).isEmpty());
        // Jumping to the last page without smooth scrolling and then idling lays that page out, so
        // its image is attached to the pager before it is clicked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = activity.images.get(3);
        assertTrue(last.getParent() == pager);
        last.performClick();
        assertEquals(Arrays.asList(MainActivity.class.getName()), classes(started(activity)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTappedSplashAdOpensMainAndThenWhatTheAdNames() throws Exception {
        // the stand-in's splash ads on air take turns: the video "Space Station Life", then the collection "Ocean and Sky"
        WelcomeAdActivity first = startOnline();
        // The first startOnline gets the first ad in the rotation, the video with id 104.
        first.findViewById(R.id.adImageView).performClick();
        List<Intent> started = started(first);
        assertEquals(Arrays.asList(MainActivity.class.getName(), VideoDetailActivity.class.getName()), classes(started));
        Intent detail = started.get(1);
        assertEquals("104", detail.getStringExtra("id"));
        assertEquals("Space Station Life", detail.getStringExtra("name"));
        assertTrue(first.isFinishing());
        // the timeout that was pending starts nothing more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // started() already emptied the queue, so any intent the pending timeout started would
        // show up here.
        assertTrue(started(first).isEmpty());

        // A second start gets the next ad, the collection "Ocean and Sky", which opens
        // VideoTypeActivity instead of a detail.
        WelcomeAdActivity second = startOnline();
        second.findViewById(R.id.adImageView).performClick();
        started = started(second);
        assertEquals(Arrays.asList(MainActivity.class.getName(), VideoTypeActivity.class.getName()), classes(started));
        Intent list = started.get(1);
        assertEquals("41", list.getStringExtra("tid"));
        assertEquals("Ocean and Sky", list.getStringExtra("title"));
        // The heji extra is read with a default of false, so true here shows the launch wrote it.
        assertTrue(list.getBooleanExtra("heji", false));
    }

    private WelcomeAdActivity startOnline() throws InterruptedException {
        WelcomeAdActivity activity = Robolectric.buildActivity(WelcomeAdActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // adInfo is set when the splash-ad answer arrives; a tap before that would find no ad to
        // open.
        waitFor("the splash ad answer", () -> activity.adInfo != null);
        return activity;
    }

    /** The screens the activity started, in the order it started them. */
    private static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        // Each call returns the latest remaining start, so inserting at the front restores launch
        // order: Main then Detail comes out as Detail, then Main, and the list becomes [Main,
        // Detail].
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            intents.add(0, i);
        }
        return intents;
    }

    private static List<String> classes(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent i : intents) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }
}
