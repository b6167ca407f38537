/*
 * Follows the earn-points flow end to end, with a connected Wi-Fi network set on the shadow
 * ConnectivityManager. The test signs in, builds MainActivity and the download service, opens the
 * Me tab and the earn screen, and waits for its two score ads. Tapping download records an ad
 * click for the game's package and, after the 5 s ad, completes a download. Installing the package
 * and broadcasting PACKAGE_ADDED then earns the points, shown in a toast, and removes the click
 * record.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.RadarTesting;
import com.download.manager.DownLoadTask;
import com.pelvevik.adapk.listener.AdClickStore;
import com.pelvevik.lgplayer.R;
import com.zenvitra.sdk.providers.downloads.MyDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The Me tab's earn points screen: score ads whose app, once downloaded and installed, earns their points. */
@RunWith(RobolectricTestRunner.class)
public class EarnScoreActivityTest {

    private Application app;
    private StubServer server;
    private ActivityController<MainActivity> main;
    private ServiceController<MyDownloadService> downloads;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        // A connected Wi-Fi network, so downloads are not held back by a network check.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        // Teardown order matters: the activity and the service are torn down before the server
        // stops, and RadarTesting's main state is dropped last.
        main.pause().stop().destroy();
        downloads.destroy();
        server.stop();
        RadarTesting.dropMainState();
    }

    @Test
    public void aDownloadedScoreAdEarnsItsPointsWhenInstalled() throws Exception {
        RadarTesting.signIn("13800000001", "alice123");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // startCommand(0, 1) sends the service an onStartCommand with flags 0 and start id 1.
        downloads = Robolectric.buildService(MyDownloadService.class).create().startCommand(0, 1); // as the system starts it
        ((ViewGroup) main.get().findViewById(R.id.menu_layout)).getChildAt(4).performClick();
        RadarTesting.idle(0);
        main.get().findViewById(R.id.earnScore).performClick();
        EarnScoreActivity earn = Robolectric.buildActivity(EarnScoreActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ListView list = earn.findViewById(R.id.common_gamelistview);
        // Ads arrive asynchronously; the count of 2 shows the list is filled.
        waitFor("the score ads", () -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Star Racer", ((TextView) row.findViewById(R.id.gameName)).getText().toString());
        assertEquals(earn.getString(R.string.score) + "+5", ((TextView) row.findViewById(R.id.gameScore)).getText().toString());

        row.findViewById(R.id.download).performClick();
        // The click records the ad against its package before any download starts; the record is
        // what the install later settles.
        assertTrue(AdClickStore.containsRecord(app, "com.example.starracer"));
        RadarTesting.idle(5000); // the download ad's 5 s without VIP
        // The download task is found by the key "pack_ad501" and is waited on until its state
        // counts as a success.
        waitFor("the download", () -> AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_ad501") != null
                && DownLoadTask.isSuccess(AppConfig.downloadManager.getDownLoadTaskInfoByPack("pack_ad501").state));

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.starracer";
        // The package is installed in the shadow package manager before the broadcast, so code
        // reacting to PACKAGE_ADDED can find it.
        shadowOf(app.getPackageManager()).installPackage(game);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.starracer")));
        String earned = earn.getString(R.string.score) + "+5";
        // The toast repeats the row's label, the score string followed by "+5".
        waitFor("the points", () -> earned.equals(ShadowToast.getTextOfLatestToast()));
        // Earning the points consumes the click record, so the same install cannot earn twice.
        assertFalse(AdClickStore.containsRecord(app, "com.example.starracer"));
    }
}
