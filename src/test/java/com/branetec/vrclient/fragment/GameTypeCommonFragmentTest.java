/*
 * Drives the game tab's type pages, GameTypeCommonFragment, inside a real MainActivity backed by a
 * StubServer whose page size is two, so three games span two pages. setUp signs out, clears
 * LgInputkb's key map, reports a connected Wi-Fi network and sets up a download manager through
 * RadarTesting.Downloads; tearDown undoes these and clears KeyInitManager's context.
 * openActionPage walks from the tab bar to the game tab, waits for its type tabs and opens the
 * second one, named Action. The install-based test registers packages with the shadow package
 * manager, so the page treats the game as installed and the launch is resolved from it.
 */
package com.branetec.vrclient.fragment;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.config.KeyInitManager;
import com.branetec.vrclient.game.key.LgInputkb;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A game type page of the game tab: its games page by page, and the open button of an installed game. */
@RunWith(RobolectricTestRunner.class)
public class GameTypeCommonFragmentTest {

    private Application app;
    private StubServer server;
    private RadarTesting.Downloads downloads;
    private DownloadManagerPro manager;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        LgInputkb.clearKeyMap();
        server = StubServer.start();
        // With two games per page, the first page holds two games and the second holds one.
        server.setPageSize(2);
        app = RuntimeEnvironment.getApplication();
        // The network is reported as a connected Wi-Fi network (subtype 0, available), replacing
        // whatever Robolectric reports by default.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        downloads = new RadarTesting.Downloads(app);
        manager = downloads.manager;
    }

    @After
    public void tearDown() {
        downloads.stop();
        server.stop();
        KeyInitManager.getInstance().clearContext();
        LgInputkb.clearKeyMap();
        // ImageLoader is destroyed only when some screen has initialised it during the test.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        UserPrefs.clearSession();
    }

    @Test
    public void theTypePageListsItsGamesAndLoadsTheNextPageAtTheBottom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameTypeCommonFragment page = openActionPage(main);
        // adapter stays null until the first page's reply has been handled.
        waitFor("the first page", () -> page.adapter != null && page.adapter.getCount() == 2);
        assertEquals(View.VISIBLE, page.listView.getVisibility());
        assertEquals(List.of("Space Pilot", "Zombie Night"), names(page));

        scrollToBottom(page);
        waitFor("the second page", () -> page.adapter.getCount() == 3);
        assertEquals(List.of("Space Pilot", "Zombie Night", "Roller Coaster"), names(page));
        // loadedPages counts the pages fetched so far.
        assertEquals(2, page.loadedPages);

        // past the last page: nothing is asked, the list is marked at its end
        scrollToBottom(page);
        // Runs two seconds of main-looper time, so a request, had one been made, would have been
        // answered. Afterwards the list must be marked at its end and still hold three games.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(page.listView.isLoadEnd());
        assertEquals(3, page.adapter.getCount());
    }

    @Test
    public void openingAnInstalledGameAsksForItsMissingLibraryThenStartsIt() throws Exception {
        // Zombie Night downloaded; its file is no real APK, so the package it holds is recorded
        // as parsing one would
        DownLoadTask task = manager.addDownloadTask_Task("Zombie Night", "pack_202", null,
                "http://media.example/vr/game/202.apk", "393216", DownLoadTask.DownLoad_Type.GAME_TYPE);
        // The transfer is started here, and completion is awaited just below.
        task.startUpdate();
        waitFor("the download and its completion recorded (which resets the package)", () -> {
            List<DownLoadTask> done = manager.getDownLoadCompleteInfo(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
            return done.size() == 1 && done.get(0).state == 8;
        });
        // Must come after the wait: recording the completion resets the package, which would
        // otherwise overwrite this value.
        manager.updateRealPack(task.downid, "com.example.zombienight");
        // With the package installed, the row shows the open button instead of the download
        // button.
        install("com.example.zombienight");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameTypeCommonFragment page = openActionPage(main);
        waitFor("the first page", () -> page.adapter != null && page.adapter.getCount() == 2);
        // Position 1 on the first page is Zombie Night.
        View row = page.adapter.getView(1, null, page.listView);
        assertEquals("Zombie Night", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
        assertEquals(main.getString(R.string.button_open), ((TextView) row.findViewById(R.id.download)).getText().toString());

        // the game needs the library "vrlib", which is not installed
        shadowOf(main).clearNextStartedActivities();
        // Tapping the open button on an installed game checks for the library first.
        row.findViewById(R.id.download_lay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.gamelib_download_tips), shadowOf(ask).getMessage().toString());
        // While the library is missing, no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
        ask.dismiss();

        // with the library and the game input method in use the game starts with its key map
        install("vrlib");
        // The input method is named in its component form: package, slash, class name.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                app.getPackageName() + "/" + LgInputkb.class.getName());
        row.findViewById(R.id.download_lay).performClick();
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        waitFor("the game start", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.zombienight", started.getComponent().getPackageName());
        // LgInputkb records the package of the game being started.
        assertEquals("com.example.zombienight", LgInputkb.getFrontAppPack());
        assertEquals(main.getString(R.string.game_starting), ShadowToast.getTextOfLatestToast());
    }

    private GameTypeCommonFragment openActionPage(MainActivity main) throws Exception {
        ViewGroup menu = main.findViewById(R.id.menu_layout);
        // Tab 0 is the game tab, NewGameFragment.
        menu.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewGameFragment tab = null;
        // The loop keeps the last NewGameFragment in the manager's list.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewGameFragment) {
                tab = (NewGameFragment) f;
            }
        }
        assertNotNull(tab);
        // Copied into an effectively final local, so the lambda below can capture it.
        NewGameFragment gameTab = tab;
        // The type tabs are added after the game tab's types arrive; the second of the three is
        // Action.
        waitFor("the type tabs", () -> ((ViewGroup) gameTab.getView().findViewById(R.id.tab_layout)).getChildCount() == 3);
        ViewGroup tabRow = gameTab.getView().findViewById(R.id.tab_layout);
        assertEquals("Action", ((TextView) tabRow.getChildAt(1)).getText().toString());
        tabRow.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // gameItems index 1 is the page for the tab just clicked; its categoryName is "1".
        GameTypeCommonFragment page = (GameTypeCommonFragment) gameTab.gameItems.get(1);
        assertEquals("1", page.categoryName);
        return page;
    }

    /** The list comes to rest with its footer in view, as a fling to the bottom ends. */
    private static void scrollToBottom(GameTypeCommonFragment page) {
        // Selects the last position, the footer, and idles so the list lays it out.
        page.listView.setSelection(page.listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // A precondition: the footer must be laid out as the last visible row.
        assertEquals(page.listView.getCount() - 1, page.listView.getLastVisiblePosition());
        // Reports the scroll as ending, as a fling would, since no real scroll happens here.
        page.listView.onScrollStateChanged(page.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static List<String> names(GameTypeCommonFragment page) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = page.adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = adapter.getView(i, null, page.listView);
            out.add(((TextView) row.findViewById(R.id.gameName)).getText().toString());
        }
        return out;
    }

    private void install(String pack) {
        PackageInfo info = new PackageInfo();
        info.packageName = pack;
        info.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(info);
        // A MAIN/LAUNCHER query limited to the package resolves to pack + ".MainActivity", so the
        // app finds something to launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = pack;
        resolve.activityInfo.name = pack + ".MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, resolve);
    }
}
