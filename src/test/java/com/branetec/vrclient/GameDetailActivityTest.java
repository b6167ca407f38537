/*
 * Exercises GameDetailActivity against StubServer, with the network type set on the shadow
 * ConnectivityManager before each screen starts. Each test waits for gameInfo to load and the
 * scroll view to show, then checks the layout or uses the download button. The button's action
 * depends on the game and its state. Normally a download starts after a 5 s ad, and the download
 * manager holds the task under "pack_" plus the game id. A finished but uninstalled game opens the
 * downloads screen, and an installed one offers key set-up. A game that needs the game library
 * first offers that library, and on a mobile network with Wi-Fi-only downloads the button only
 * warns. RadarTesting.Downloads owns the DownloadManagerPro and is stopped in tearDown.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.vrclient.game.key.InputKeyInitActivity;
import com.branetec.vrclient.radar.RadarTesting;
import com.branetec.vrclient.radar.model.UserPrefs;
import com.download.manager.DownLoadTask;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The game detail screen as the game lists start it: the detail from the stand-in and its download button. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailActivityTest {

    private Application app;
    private StubServer server;
    private RadarTesting.Downloads downloads;
    private DownloadManagerPro manager;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        downloads = new RadarTesting.Downloads(app);
        // The manager is kept in a field so tests can query tasks by key without going through the
        // activity.
        manager = downloads.manager;
    }

    @After
    public void tearDown() {
        downloads.stop();
        server.stop();
        ImageLoader.getInstance().destroy();
        UserPrefs.clearSession();
    }

    @Test
    public void detailLoadsAndTheButtonDownloadsTheGame() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        GameDetailActivity activity = start("201", "Space Pilot");
        // gameInfo alone is not enough; the scroll view turning visible shows the detail has been
        // laid out.
        waitFor("the detail", () -> activity.gameInfo != null && activity.scrollView.getVisibility() == View.VISIBLE);

        assertEquals("Space Pilot", text(activity, R.id.game_detail_title));
        // The expected size goes through the same Formatter, so locale and unit rules cannot make
        // the strings differ.
        assertEquals(Formatter.formatFileSize(activity, 327680), text(activity, R.id.game_size));
        assertEquals("8.4", text(activity, R.id.game_detail_pingfen));
        assertEquals("Fly a fighter through an asteroid field.", text(activity, R.id.game_detail_intro));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.game_intro_image)).getAdapter().getCount());
        // One dot per intro image: three images give three dots.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.gamedetail_viewPager_dot)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_hand).getVisibility());
        // For game 201 the hand indicator shows and the toukong view is gone; game 204 below hides
        // the hand.
        assertEquals(View.GONE, activity.findViewById(R.id.game_detail_toukong).getVisibility());
        assertEquals(activity.getString(R.string.new_txt12), text(activity, R.id.game_detail_platform));
        List<String> recommended = new ArrayList<>();
        ViewGroup recomList = activity.findViewById(R.id.recommendList);
        for (int i = 0; i < recomList.getChildCount(); i++) {
            recommended.add(((TextView) recomList.getChildAt(i).findViewById(R.id.game_detail_recom_title)).getText().toString());
        }
        assertEquals(List.of("Zombie Night", "Roller Coaster"), recommended);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_webview_layout).getVisibility());
        // The intro page URL carries the game id as its id query parameter.
        assertEquals("http://appsite.example/m/game.html?id=201",
                shadowOf((WebView) activity.findViewById(R.id.video_intro_webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_detail_download).getVisibility());
        assertEquals(R.drawable.video_detail_download_bg, imageRes(activity.downloadImage));

        activity.findViewById(R.id.game_detail_download).performClick();
        // without VIP the download starts after the download ad's 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        DownLoadTask task = manager.getDownLoadTaskInfoByPack("pack_201");
        assertNotNull(task);
        assertEquals("Space Pilot", task.gamename);
        // The activity keeps the same task the manager holds, matched by downid.
        assertEquals(task.downid, activity.downloadTask.downid);
        assertEquals(R.drawable.video_detail_download_press, imageRes(activity.downloadImage));
        waitFor("the finished download",
                () -> manager.getDownLoadCompleteInfo(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue()).size() == 1);
        // The finished file is the full 327680 bytes, the size the screen showed.
        assertEquals(327680, new File(task.fileName).length());

        // a game downloaded but not installed: the button opens the game tab of the downloads
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.game_detail_download).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), next.getComponent().getClassName());
        // The extra defaults to true here, so false proves the downloads screen opens on its game
        // tab.
        assertFalse(next.getBooleanExtra(MyDownloadActivity.EXTRA_SHOW_VIDEO_DEFAULT, true));
        // The second click opened a screen without queueing another download.
        assertEquals(1, manager.getAllDownLoadNum());
    }

    @Test
    public void anInstalledGamesButtonOffersKeySetUpAndConfirmingOpensIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        GameDetailActivity activity = start("201", "Space Pilot");
        waitFor("the detail", () -> activity.gameInfo != null && activity.scrollView.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.game_detail_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the download recorded as finished",
                () -> DownLoadTask.isSuccess(manager.getDownLoadTaskInfoByPack("pack_201").state));
        // the stand-in's file is no real APK, so the package its parse would give is set as the parse sets it
        manager.updateRealPack(manager.getDownLoadTaskInfoByPack("pack_201").downid, "com.example.spacepilot");
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.spacepilot";
        game.versionName = "1.3";
        // With the package installed, the next click asks about key set-up instead of opening the
        // downloads.
        shadowOf(app.getPackageManager()).installPackage(game);

        activity.findViewById(R.id.game_detail_download).performClick();
        // The dialog is recognised by its key question layout, since other dialogs may have shown
        // first.
        waitFor("the key set-up question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_key_ask_lay) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputKeyInitActivity.class.getName(), next.getComponent().getClassName());
        // The key set-up screen receives the package to launch in start_game_pack.
        assertEquals("com.example.spacepilot", next.getStringExtra("start_game_pack"));
    }

    @Test
    public void aGameThatNeedsTheGameLibraryDownloadsItAndOffersToInstallIt() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        GameDetailActivity activity = start("202", "Zombie Night");
        waitFor("the detail", () -> activity.gameInfo != null && activity.scrollView.getVisibility() == View.VISIBLE);
        // Game 202 needs the game library, so the first click asks about the library instead of
        // downloading the game.
        activity.findViewById(R.id.game_detail_download).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gamelib_download_tips), shadowOf(ask).getMessage().toString());

        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String done = activity.getString(R.string.download_gameLib_finish);
        // The library download runs in the background, and the dialog message changes to the
        // finished text when it is done.
        waitFor("the downloaded library", () -> {
            TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_msg);
            return msg != null && done.equals(msg.getText().toString());
        });
        File lib = new File(com.branetec.vrclient.config.AppConfig.rootDir + "vrlib.apk");
        // The library is saved as vrlib.apk under rootDir and is 65536 bytes.
        assertEquals(65536, lib.length());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // Confirming starts an ACTION_VIEW intent on the saved file, which hands it to the
        // installer.
        assertEquals(lib.getPath(), install.getData().getPath());
        // Deleted so a later run does not find the library already downloaded.
        lib.delete();
    }

    @Test
    public void onAMobileNetworkWithWifiOnlyDownloadsTheButtonOnlyWarns() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        GameDetailActivity activity = start("204", "Cube Puzzle");
        waitFor("the detail", () -> activity.gameInfo != null && activity.scrollView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.game_detail_hand).getVisibility());
        assertEquals(activity.getString(R.string.new_txt14), text(activity, R.id.game_detail_platform));

        activity.findViewById(R.id.game_detail_download).performClick();
        // Six seconds runs past the 5 s ad, so no download starting cannot be down to the ad still
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.not_in_wifi_network),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_msg)).getText().toString());
        // Neither the manager nor the activity holds a task for 204, so the warning fully replaced
        // the download.
        assertNull(manager.getDownLoadTaskInfoByPack("pack_204"));
        assertNull(activity.downloadTask);
    }

    private static GameDetailActivity start(String id, String name) {
        // as GameDetailActivity.startWithName builds it for the game lists
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        return Robolectric.buildActivity(GameDetailActivity.class, intent).setup().get();
    }

    private static String text(GameDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private void setNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }
}
