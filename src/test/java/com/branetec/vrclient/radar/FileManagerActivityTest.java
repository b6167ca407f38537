/*
 * Tests sharing a local file through FileManagerActivity against a StubServer. The share helper
 * opens the screen the way the P2P tab does, switches to the last pager page (the folder browser),
 * selects the file's row and taps share. It then waits for the success toast. Afterwards the tests
 * read the own-share list that the activity cached under OWN_SHARE_PREFIX plus the user id, and
 * open the radar to see the share from the server's side. The second test shares twice and checks
 * that both files are kept, in the cache and in the selection count.
 */
package com.branetec.vrclient.radar;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.radar.model.RadarUser;
import com.branetec.vrclient.radar.profile.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/** Sharing a local file from the folder browser: shareFileUrl takes it, others find it on the radar, and it is cached as one's own share. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    private StubServer server;

    /**
     * The session is cleared before the server starts, so every test begins signed out.
     */
    @Before
    public void setUp() throws Exception {
        RadarTesting.resetSession();
        server = StubServer.start();
        RadarPersonFragmentTest.openAppEnvironment();
    }

    /**
     * The server stops and the ImageLoader singleton is destroyed, so the next test's environment
     * can set it up again.
     */
    @After
    public void tearDown() {
        server.stop();
        ImageLoader.getInstance().destroy();
        RadarTesting.resetSession();
    }

    @Test
    public void aFileChosenInTheFolderBrowserIsSharedAndSeenByOthers() throws Exception {
        // The file holds 2048 zero bytes, so the folder browser lists it with a size that can be
        // checked later on the radar.
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        RadarTesting.logIn("13800000001", "alice123");
        FileManagerActivity manager = share("clip.mp4");

        // The cache key is the share prefix plus alice's id; the cast is unchecked because
        // readCache returns a plain object.
        List<FileItem> mine = (List<FileItem>) NetUtils.readCache(manager, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
        assertNotNull(mine);
        assertEquals(clip.getPath(), mine.get(0).path);

        // on the radar alice now shares the clip
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RadarUserActivity.start(from);
        RadarUserActivity radar = Robolectric.buildActivity(RadarUserActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // The radar shows three nearby users, and alice, who has just shared, is the last of them.
        waitFor("the users near", () -> radar.userList.size() == 3);
        RadarUser alice = radar.userList.get(radar.userList.size() - 1);
        assertEquals("alice", alice.userNick);
        assertEquals("clip.mp4", alice.files.get(0).name);
        assertEquals(2048L, alice.files.get(0).size);
    }

    @Test
    public void aLaterShareFromTheFolderBrowserKeepsTheFilesSharedBefore() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "clip.mp4");
        File tour = new File(Environment.getExternalStorageDirectory(), "tour.mp4");
        for (File f : new File[] {clip, tour}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1024]);
            }
        }
        RadarTesting.logIn("13800000001", "alice123");
        share("clip.mp4");

        // opened again, the folder browser counts the earlier share as chosen, and sharing another keeps it
        FileManagerActivity manager = share("tour.mp4");
        // The selection label reads R.string.radar_txt29, then 2, then R.string.ge, because the
        // earlier share counts as chosen.
        assertEquals(manager.getString(R.string.radar_txt29) + 2 + manager.getString(R.string.ge),
                ((TextView) manager.findViewById(R.id.seletc_num)).getText().toString());
        List<FileItem> mine = (List<FileItem>) NetUtils.readCache(manager, FileManagerActivity.OWN_SHARE_PREFIX + AppConfig.currentUser.userId);
        java.util.Set<String> paths = new java.util.HashSet<>();
        for (FileItem f : mine) {
            paths.add(f.path);
        }
        // The paths are compared as sets, so the test does not depend on the order the cache
        // keeps.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(clip.getPath(), tour.getPath())), paths);
    }

    /** Opens the file manager as the P2P tab does, chooses the file in the folder browser and shares. */
    static FileManagerActivity share(String name) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FileManagerActivity.launch(from);
        FileManagerActivity manager = Robolectric.buildActivity(FileManagerActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // the last tab browses the storage folders
        ViewPager pager = manager.findViewById(R.id.viewPager);
        // The last pager page is the folder browser; moving to it triggers the folder list that
        // the next wait polls for.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor("the folder list", () -> row(manager, name) != null);
        row(manager, name).findViewById(R.id.lay_select).performClick();
        // The toast is reset before sharing, so a success toast from an earlier share in the same
        // test cannot satisfy the wait below.
        ShadowToast.reset();
        manager.findViewById(R.id.file_share).performClick();
        // The success toast is the only sign that the upload finished, so the helper returns only
        // after it appears.
        waitFor("the share", () -> manager.getString(R.string.radar_txt21).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return manager;
    }

    /** The row of the shown folder list whose name is the given one, or null. */
    private static View row(FileManagerActivity manager, String name) {
        for (ListView list : lists(manager.findViewById(R.id.viewPager))) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                TextView nameView = row.findViewById(R.id.name);
                if (nameView != null && name.equals(nameView.getText().toString()) && row.findViewById(R.id.lay_select) != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and collects ListViews, without looking inside a ListView
     * for nested ones.
     */
    private static java.util.List<ListView> lists(View v) {
        java.util.List<ListView> found = new java.util.ArrayList<>();
        if (v instanceof ListView) {
            found.add((ListView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                found.addAll(lists(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return found;
    }
}
