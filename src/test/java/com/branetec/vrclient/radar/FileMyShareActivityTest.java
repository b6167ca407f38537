/*
 * Checks FileMyShareActivity, which lists one's own shares from the cache that FileManagerActivity
 * writes after a share and takes a selected one back from the server. The test writes that cache
 * itself, then launches the screen from a bare Activity. It waits for the thumbnails, selects the
 * first row and taps the share button, which here deletes. It then confirms the removal twice: in
 * the list on screen and in bob's file list as RadarUserFileActivity fetches it from the
 * StubServer. setUp installs the download manager the screen reads, and tearDown shuts it down.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.profile.AppConfig;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** One's own shares, as the file manager cached them after sharing: a selected one is taken back (delShareUrl). */
@RunWith(RobolectricTestRunner.class)
public class FileMyShareActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
        // the file list screen reads the download manager MainActivity sets up
        com.branetec.vrclient.config.AppConfig.downloadManager = new DownloadManagerPro(RuntimeEnvironment.getApplication(),
                com.branetec.vrclient.config.AppConfig.downloadDir);
    }

    @After
    public void tearDown() {
        server.stop();
        // The manager is shut down and the field cleared, so the next test's setUp starts from a
        // new one.
        com.branetec.vrclient.config.AppConfig.downloadManager.exit();
        com.branetec.vrclient.config.AppConfig.downloadManager = null;
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void aSelectedShareIsTakenBackFromTheServerAndTheCachedList() throws Exception {
        // The cached items match bob's shares on the server, so deleting one on screen also has
        // something to remove there.
        RadarTesting.logIn("13800000002", "bob123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // bob's shares in p2p.json, cached the way FileManagerActivity.saveFileList does after a share
        ArrayList<FileItem> cached = new ArrayList<>();
        cached.add(file("station_walk.mp4", "/sdcard/DCIM/station_walk.mp4", 81920));
        cached.add(file("Airlock.jpg", "/sdcard/Pictures/Airlock.jpg", 4096));
        NetUtils.saveCache(from.getApplicationContext(), cached, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);

        FileMyShareActivity.launch(from);
        FileMyShareActivity mine = Robolectric.buildActivity(FileMyShareActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = mine.findViewById(R.id.myfileshare_listview);
        assertEquals(List.of("station_walk.mp4", "Airlock.jpg"), names(list));
        // the rows' thumbnails land before the tap, as a user sees them: the last, the picture's, replaces its icon
        waitFor("the thumbnails", () -> {
            // Each thumbnail ImageView is tagged with its file path; the picture's counts as
            // loaded once its drawable is no longer the radar_shinfo_img placeholder.
            ImageView picture = list.findViewWithTag("/sdcard/Pictures/Airlock.jpg");
            return picture != null && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.radar_shinfo_img;
        });

        // tap the first row to select it, then take it back
        list.getAdapter().getView(0, null, list).performClick();
        // Tapping a row selects it, and the label shows the count 1 between R.string.radar_txt29
        // and R.string.ge.
        assertEquals(mine.getString(R.string.radar_txt29) + 1 + mine.getString(R.string.ge),
                ((TextView) mine.findViewById(R.id.seletc_num)).getText().toString());
        mine.findViewById(R.id.file_share).performClick();
        // The deletion is asynchronous, so the list is polled until one row is left.
        waitFor("the deletion", () -> names(list).size() == 1);
        assertEquals(List.of("Airlock.jpg"), names(list));

        // the server no longer offers it: bob's file list as another user sees it
        RadarUserFileActivity.start(from, "10002", "bob");
        RadarUserFileActivity files = Robolectric.buildActivity(RadarUserFileActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor("bob's files", () -> files.adapter.getCount() == 2);
        List<String> left = new ArrayList<>();
        for (FileItem f : files.fileList) {
            left.add(f.name);
        }
        // The server now offers bob's remaining picture plus an episode that was never in the
        // cache.
        assertEquals(List.of("Airlock.jpg", "Harbour Nights E02.mp4"), left);
    }

    private static FileItem file(String name, String path, long size) {
        FileItem f = new FileItem();
        f.name = name;
        f.path = path;
        f.size = size;
        return f;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A hidden list counts as having no rows, so names returns an empty list while the list
        // view is not visible.
        if (list.getVisibility() != View.VISIBLE) {
            return names;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
