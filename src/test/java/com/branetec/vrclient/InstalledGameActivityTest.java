/*
 * Writes game download rows straight into the download database, fakes which packages are
 * installed, then starts InstalledGameActivity. The test checks which rows reach the grid and
 * which rows leave the download history. It also checks that tapping a game launches its package
 * in a new task, and that the empty picture and back button work when nothing qualifies. setUp
 * creates the DownloadManagerPro and forces its database into existence, because addRow opens that
 * file directly. tearDown exits the manager and destroys the ImageLoader singleton. The polling
 * helper at the end fixes the wait arguments for every wait in this class.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.RadarTesting;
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
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The grid of downloaded games still installed, read from the download rows of AppConfig.downloadManager as
 * MainActivity sets it up.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledGameActivityTest {

    /**
     * The stored integer for the game download type. It is written into every row's download_type
     * column and passed when reading the completed tasks back.
     */
    private static final int GAME = DownLoadTask.DownLoad_Type.GAME_TYPE.getValue();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        AppConfig.downloadManager = new DownloadManagerPro(app, AppConfig.downloadDir);
        // addRow opens the file with OPEN_READWRITE, which does not create it. This call must
        // therefore run before any row is inserted.
        AppConfig.downloadManager.getAllDownLoadNum(); // makes the database, opened lazily
    }

    @After
    public void tearDown() {
        AppConfig.downloadManager.exit();
        AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void listsFinishedInstalledGamesDropsVanishedOnesAndStartsTheTappedGame() throws Exception {
        // Only these two packages get launcher activities. The zombie and racer packages stay
        // uninstalled.
        install("com.example.spacepilot");
        install("com.example.cube");
        // A real file on disk lets row 14 keep a save file that still exists, unlike row 13's
        // missing file.
        File kept = new File(app.getFilesDir(), "racer.apk");
        assertTrue(kept.createNewFile());
        // State 8 matches DownloadManager.STATUS_SUCCESSFUL, the value MainActivityTest writes for
        // a finished download. Row 11 is finished, installed and not deleted, so it is shown.
        addRow(11, "Space Pilot", "com.example.spacepilot", 8, 0, null);
        addRow(12, "Cube Puzzle", "com.example.cube", 8, 1, null); // taken off the download list, still installed
        // Row 13 has neither an installed package nor an existing file, so it is the only row that
        // leaves the history.
        addRow(13, "Zombie Night", "com.example.zombie", 8, 0, new File(app.getFilesDir(), "gone.apk").getPath());
        // Row 14 has no installed package but its file still exists, so it is left out of the grid
        // yet kept in the history.
        addRow(14, "Old Racer", "com.example.racer", 8, 0, kept.getPath());
        // Row 15's package is installed but its state is not 8. It proves unfinished downloads are
        // not listed.
        addRow(15, "Half Done", "com.example.spacepilot", 2, 0, null);

        InstalledGameActivity activity = Robolectric.buildActivity(InstalledGameActivity.class).setup().get();
        View loadView = activity.findViewById(R.id.common_loadview);
        // The load view hides once the grid has its data, so waiting on it avoids reading a
        // half-built adapter.
        waitFor("the list", () -> loadView.getVisibility() == View.GONE);
        GridView grid = activity.findViewById(R.id.installed_game_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // The child count matching the adapter count shows both cells were really laid out, in row
        // order 11 then 12.
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals("Space Pilot", ((TextView) first.findViewById(R.id.game_name)).getText().toString());
        assertEquals("Cube Puzzle",
                ((TextView) grid.getChildAt(1).findViewById(R.id.game_name)).getText().toString());
        // the row whose game and file are both gone leaves the history; the one with its file stays
        List<Long> ids = new ArrayList<>();
        // This query includes rows marked deleted, so row 12 still appears. Row 13 is the only id
        // missing.
        for (DownLoadTask t : AppConfig.downloadManager.getCompletionTaskContainsDeleted(GAME)) {
            ids.add(t.downid);
        }
        assertEquals(List.of(11L, 12L, 14L, 15L), ids);

        first.performClick();
        // The launch goes through the application context, so the shadow application, not the
        // activity, records it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.spacepilot", started.getComponent().getPackageName());
        // FLAG_ACTIVITY_NEW_TASK must be set, so the game opens in its own task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void withNoInstalledGameTheEmptyPictureShows() throws Exception {
        // The only row names a package that is not installed and has no file, so nothing qualifies
        // for the grid.
        addRow(21, "Zombie Night", "com.example.zombie", 8, 0, null);
        InstalledGameActivity activity = Robolectric.buildActivity(InstalledGameActivity.class).setup().get();
        waitFor("the empty picture",
                () -> activity.findViewById(R.id.common_loadnothing).getVisibility() == View.VISIBLE);
        // When empty, the load view stays visible. Its spinner hides and the nothing picture
        // shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_loadview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.common_loading).getVisibility());
        assertEquals(0, ((GridView) activity.findViewById(R.id.installed_game_gridview)).getAdapter().getCount());

        activity.findViewById(R.id.head_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers a Main activity with a MAIN/LAUNCHER filter for the package. The package manager
     * can then resolve a launch intent for it, which InstalledGameActivity needs to treat the game
     * as installed.
     */
    private void install(String pack) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(pack, pack + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** A row as DownloadManagerPro writes it once a download ends (realapkpack read from the APK). */
    private void addRow(long downId, String name, String realPack, int state, int deleted, String file) {
        // Opens the same downInfo.db3 file that DownloadManagerPro created. try-with-resources
        // closes it after every insert, so the activity never meets an open handle from here.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("downInfo.db3").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE)) {
            ContentValues v = new ContentValues();
            v.put("downid", downId);
            v.put("gamename", name);
            // Each row gets a distinct pack value derived from its id, for example "pack_11" for
            // row 11.
            v.put("pack", "pack_" + downId);
            v.put("realapkpack", realPack);
            v.put("savefile", file);
            v.put("gamesize", "131072");
            v.put("downstate", state);
            v.put("isDelete", deleted);
            v.put("download_type", GAME);
            // insert returns -1 on failure, such as a missing table. Asserting a positive row id
            // makes a bad setup fail here rather than later.
            assertTrue(db.insert("game_download", null, v) > 0);
        }
    }

    /**
     * Forwards to RadarTesting.waitFor with the same fixed arguments for every wait in this class.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        RadarTesting.waitFor(what, 10000, 20, done);
    }
}
