/*
 * Checks MainActivity's tab bar and the pages it hosts. Each test keeps its ActivityController in
 * a field so tearDown can take the activity through pause, stop and destroy. Static state in
 * config.AppConfig (download manager, cached menu items, partner id) and the radar session are
 * reset after every test, because app code reads them across screens. The helpers find fragments
 * by walking the support FragmentManager: shownFragment returns the first added, unhidden one, and
 * videoPage searches the video tab's child fragments. assertShown checks that exactly one tab
 * fragment is visible in R.id.content and that only its label is selected. Network replies come
 * from a StubServer and are awaited by polling.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.signIn;
import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.fragment.BlankFragment;
import com.branetec.vrclient.fragment.MyInfoFragment;
import com.branetec.vrclient.noticemanager.LgMessageService;
import com.branetec.vrclient.fragment.NewGameFragment;
import com.branetec.vrclient.fragment.SanDCommonFragment;
import com.branetec.vrclient.fragment.SanDFragment;
import com.branetec.vrclient.fragment.VROnlineFragment;
import com.branetec.vrclient.fragment.WebFragment;
import com.branetec.vrclient.radar.LoginActivity;
import com.branetec.vrclient.radar.RadarPersonFragment;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.fragment.P2PRadarFragment;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The main screen's tab bar: one fragment per tab, the tapped one shown alone, or the page a partner's menu puts
 * there; the video tab's type pages and live page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The index is the tab's position in menu_layout: 0 is the game tab and 1 the video tab.
     * assertShown relies on this order matching the bar.
     */
    private static final Class<?>[] TAB_FRAGMENTS = {NewGameFragment.class, SanDFragment.class,
            RadarPersonFragment.class, P2PRadarFragment.class, MyInfoFragment.class};

    private Application app;
    private StubServer server;
    /**
     * Null when no activity was built, or when a test has already destroyed the activity itself.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // Starts each test with no download manager, so MainActivity makes its own; tearDown's
        // destroy ends it.
        AppConfig.downloadManager = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy(); // also ends the download manager it made
        }
        AppConfig.downloadManager = null;
        // cachedItems is filled from the partner menu config; it and partnerId are reset so later
        // tests get the default menu.
        AppConfig.cachedItems.clear();
        AppConfig.partnerId = "0";
        RadarTesting.resetSession();
        server.stop();
    }

    @Test
    public void theTabBarShowsTheFragmentOfTheTappedTab() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup menu = activity.findViewById(R.id.menu_layout);
        // One child per tab, matching the five entries of TAB_FRAGMENTS.
        assertEquals(5, menu.getChildCount());
        assertShown(activity, 1); // the video tab first

        // The order returns to tabs 1 and 3 after they were left. This checks that a tab shown a
        // second time comes back as the only visible fragment, as well as a tab's first showing.
        for (int tab : new int[] {0, 2, 3, 4, 1, 3}) {
            menu.getChildAt(tab).performClick();
            // Fragment transactions are committed on the main looper, so it is idled before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(activity, tab);
        }
    }

    @Test
    public void withoutNetworkTheStartTabIsTheLast() {
        // With no active network, MainActivity opens on the last tab, index 4, instead of the
        // video tab.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertShown(controller.get(), 4);
    }

    @Test
    public void aPartnerWhoseMenuSwapsTabsSeesItsWebPageAndABlankPageThere() throws Exception {
        AppConfig.partnerId = "99"; // the stand-in's menu for partner 99: m3 blank, m4 the event page
        // The launcher intent builds the welcome screen as the home screen would start it; the
        // menu config it fetches fills cachedItems.
        WelcomeAdActivity start = Robolectric.buildActivity(WelcomeAdActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor("the menu config", () -> !AppConfig.cachedItems.isEmpty());
        // Advances the main looper's clock by 3.1 s so delayed work posted by the welcome screen
        // runs. After that the welcome screen has started the next activity, and its intent builds
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        MainActivity activity = controller.get();
        ViewGroup menu = activity.findViewById(R.id.menu_layout);
        // A tab item's label is its second child, index 1, the same view assertShown checks for
        // selection. Under this partner's menu, tab 3 is labelled "Event".
        assertEquals("Event", ((TextView) ((ViewGroup) menu.getChildAt(3)).getChildAt(1)).getText().toString());

        menu.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = shownFragment(activity);
        assertSame(WebFragment.class, page.getClass());
        WebView web = page.getView().findViewById(R.id.webview);
        // ShadowWebView records the last URL loaded, which here is the event page from the menu.
        assertEquals("http://appsite.example/m/event.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled()); // from the first page on
        // Under this partner's menu, tab 2 shows a BlankFragment in place of RadarPersonFragment.
        menu.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(BlankFragment.class, shownFragment(activity).getClass());
    }

    @Test
    public void aTypePagesHeadEntriesOpenMyTvTheRankingsAndTheCollections() throws Exception {
        ViewPager pages = videoTabPages();
        pages.setCurrentItem(1); // Movies
        shadowOf(Looper.getMainLooper()).idle();
        // Type pages are told apart by their tid argument; "1" is the Movies page selected just
        // above.
        ViewGroup entries = ((SanDCommonFragment) videoPage(SanDCommonFragment.class, "1")).rootView
                .findViewById(R.id.functionLay);
        // The head entries are added only after the page's data arrives, hence the wait for all
        // three.
        waitFor("the head entries", () -> entries.getChildCount() == 3);
        MainActivity activity = controller.get();

        entries.getChildAt(0).performClick(); // My TV, signed out
        // Signed out, the My TV entry opens the login screen instead of the collection.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        signIn("13800000001", "alice123");
        // The same entry, tapped after signIn, opens MyCollectionActivity.
        entries.getChildAt(0).performClick();
        assertEquals(MyCollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        entries.getChildAt(1).performClick();
        assertEquals(TvHotSearchRankingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        entries.getChildAt(2).performClick();
        assertEquals(AllVideoHejiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLivePagesCategoryBannerOpensThatCategorysList() throws Exception {
        ViewPager pages = videoTabPages();
        // The live page is the last page of the video tab's adapter.
        int live = pages.getAdapter().getCount() - 1;
        pages.setCurrentItem(live);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager banners = videoPage(VROnlineFragment.class, null).getView().findViewById(R.id.selfScrollView);
        waitFor("the live banners", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 3);
        // ViewPager keeps only the pages near the current one as children. Selecting banner 2 and
        // idling lays it out, so the loop can find the child titled "Sports".
        banners.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // If no child has that title, nothing is clicked, getNextStartedActivity returns null and
        // the test fails on the next line.
        for (int i = 0; i < banners.getChildCount(); i++) {
            TextView title = banners.getChildAt(i).findViewById(R.id.viewpager_title);
            if ("Sports".equals(title.getText().toString())) {
                banners.getChildAt(i).performClick();
            }
        }
        Intent list = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(VROnlineTypeActivity.class.getName(), list.getComponent().getClassName());
        // The category's type id and the heji flag travel as extras to VROnlineTypeActivity.
        assertEquals("2", list.getStringExtra("tid"));
        assertTrue(list.getBooleanExtra("heji", false));
    }

    /** Starts the main screen and returns the video tab's pages once its types are in. */
    private ViewPager videoTabPages() throws Exception {
        // The video tab is shown at start, so the shown fragment is the video tab's fragment.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pages = shownFragment(controller.get()).getView().findViewById(R.id.viewPager);
        waitFor("the video types", () -> pages.getAdapter() != null);
        return pages;
    }

    /** The video tab's page of this kind (and type id, for a type page) among those it made. */
    private Fragment videoPage(Class<?> kind, String tid) {
        // A null tid matches any page of the kind, as used for the live page. When nothing
        // matches, the method returns null and the caller fails on its next call.
        for (Fragment f : shownFragment(controller.get()).getChildFragmentManager().getFragments()) {
            if (f.getClass() == kind && (tid == null || tid.equals(f.getArguments().getString(SanDCommonFragment.ARG_TID)))) {
                return f;
            }
        }
        return null;
    }

    private static Fragment shownFragment(MainActivity activity) {
        // Returns the first added, unhidden fragment in the manager's order; assertShown is what
        // checks that there is only one.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void atStartTheInstalledGamesShortcutIsMadeAndOpensTheInstalledGames() throws Exception {
        // The manager is made before the activity so that its database file exists and can be
        // written first.
        AppConfig.downloadManager = new DownloadManagerPro(app, AppConfig.downloadDir);
        AppConfig.downloadManager.getAllDownLoadNum(); // makes the database, opened lazily
        // Opens the same "downInfo.db3" file read-write; try-with-resources closes it before
        // MainActivity reads it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("downInfo.db3").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues row = new ContentValues(); // a finished game download, as DownloadManagerPro writes it
            row.put("downid", 31);
            row.put("pack", "pack_201");
            // realapkpack matches the package installed below, which ties the download row to an
            // installed app.
            row.put("realapkpack", "com.example.spacepilot");
            row.put("downstate", DownloadManager.STATUS_SUCCESSFUL);
            row.put("isDelete", 0);
            row.put("download_type", DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
            db.insert("game_download", null, row);
        }
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.spacepilot";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        // Icon id 1 resolves through addDrawableResolution to a 48x48 bitmap, so the app's icon
        // can be loaded.
        game.applicationInfo.icon = 1;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(app.getPackageManager()).addDrawableResolution(game.packageName, 1,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The one-element array lets the lambda store what it found, since a lambda can only
        // capture effectively final locals.
        Intent[] shortcut = new Intent[1];
        waitFor("the shortcut", () -> (shortcut[0] = sent("com.android.launcher.action.INSTALL_SHORTCUT")) != null);
        assertEquals(app.getString(R.string.installed_game_title), shortcut[0].getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // EXTRA_SHORTCUT_INTENT holds the intent the launcher fires when the shortcut is tapped.
        Intent target = shortcut[0].getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(InstalledGameActivity.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void theNoticeServiceRunsWhileTheMainScreenLivesAndShowsTheNewestNotice() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started;
        // Drains the started-service intents until LgMessageService's turns up. If there is none,
        // getNextStartedService returns null and the loop fails with a NullPointerException.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!LgMessageService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric only records startService calls, so the test builds the service from the
        // captured intent and delivers the start command itself.
        ServiceController<LgMessageService> service = Robolectric.buildService(LgMessageService.class, started).create();
        service.startCommand(0, 1);
        Intent[] shown = new Intent[1];
        // Each poll consumes one started activity, so any other activity started before the dialog
        // is skipped until MessageDialogActivity shows.
        waitFor("the notice", () -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null
                && MessageDialogActivity.class.getName().equals(shown[0].getComponent().getClassName()));

        // Destroying the main screen must stop the service. controller is nulled so tearDown does
        // not destroy the activity a second time.
        controller.pause().stop().destroy();
        controller = null;
        Intent stopped;
        // Drains stopped-service intents the same way until LgMessageService's appears.
        do {
            stopped = shadowOf(app).getNextStoppedService();
        } while (!LgMessageService.class.getName().equals(stopped.getComponent().getClassName()));
        // Ends the service instance this test built, since Robolectric created it only on request.
        service.destroy();
    }

    /** The newest broadcast of the action sent so far, or null. */
    private Intent sent(String action) {
        // found is overwritten on each match, so the last matching broadcast in send order is
        // returned.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** Exactly one tab fragment is visible, in the content frame, and only its tab is selected. */
    private static void assertShown(MainActivity activity, int tab) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals("fragments shown for tab " + tab, 1, shown.size());
        Fragment fragment = shown.get(0);
        assertSame(TAB_FRAGMENTS[tab], fragment.getClass());
        // The fragment's view must be attached directly to R.id.content, not to some other
        // container.
        assertSame(activity.findViewById(R.id.content), fragment.getView().getParent());
        assertEquals(View.VISIBLE, fragment.getView().getVisibility());
        ViewGroup menu = activity.findViewById(R.id.menu_layout);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Child 1 of each tab item is the label whose selected state marks the current tab.
            View label = ((ViewGroup) menu.getChildAt(i)).getChildAt(1);
            assertEquals("tab " + i + " selected while " + tab + " is shown", i == tab, label.isSelected());
        }
    }
}
