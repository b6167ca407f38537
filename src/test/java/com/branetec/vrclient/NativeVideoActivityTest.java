/*
 * Exercises the local-video screen against a test content provider and real files written under
 * the shadow external storage. setUp writes two mp4 files with different modification times, a
 * text file and an mp4 inside a dot-folder. It indexes only the two mp4s in the provider and
 * registers the provider under the media store authority. The MediaLibrary singleton is cleared
 * before and after each test. Each test opens the screen through open, which waits for exactly two
 * rows, then drives edit mode, deletion, select all, playback with and without the key-tips
 * screen, and the refresh button.
 */
package com.branetec.vrclient;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.media.scan.lib.MediaLibrary;
import com.branetec.vrclient.config.PreferenceUtil;
import com.pelvevik.app.VideoPlayerActivity;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The local videos screen: what the storage scan finds, deleting in edit mode, and playing one. */
@RunWith(RobolectricTestRunner.class)
public class NativeVideoActivityTest {

    private Application app;
    /**
     * The two videos the screen should list; older has the earlier modification time, so it is
     * expected on the second row.
     */
    private File older;
    private File newer;

    /** The device's media store, which still lists every file it once indexed. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so setUp can fill it and every query reads it; cleared in setUp so files from an
         * earlier test never remain.
         */
        static final List<File> indexed = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Returns one row per indexed file, filling only the columns the caller asks for. _ID
         * counts up from 1 in list order, DATA holds the absolute path, DISPLAY_NAME the file name
         * and MIME_TYPE always video/mp4; any other column also gets the file name. Selection,
         * arguments and sort order are ignored, so every indexed file comes back on every query,
         * including files since deleted from disk.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // Restarts at 1 on each query and advances only when the projection includes _ID.
            int id = 1;
            for (File f : indexed) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Video.Media._ID: row[i] = id++; break;
                        case MediaStore.Video.Media.DATA: row[i] = f.getAbsolutePath(); break;
                        case MediaStore.Video.Media.DISPLAY_NAME: row[i] = f.getName(); break;
                        case MediaStore.Video.Media.MIME_TYPE: row[i] = "video/mp4"; break;
                        default: row[i] = f.getName();
                    }
                }
                c.addRow(row);
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert returns null, and delete and update report zero rows, so nothing done through the
         * resolver changes indexed.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the MediaLibrary singleton so this test works with a new instance rather than one
        // left from an earlier test.
        resetMediaLibrary();
        File root = Environment.getExternalStorageDirectory();
        older = new File(root, "Movies/alps_flight.mp4");
        newer = new File(root, "DCIM/Camera/beach_360.mp4");
        older.getParentFile().mkdirs();
        newer.getParentFile().mkdirs();
        Files.write(older.toPath(), new byte[3000]);
        Files.write(newer.toPath(), new byte[5000]);
        // A text file and an mp4 inside a dot-folder are written too; since open waits for exactly
        // two rows, neither may be listed.
        Files.write(new File(root, "Movies/notes.txt").toPath(), "not a video".getBytes());
        File hidden = new File(root, ".thumbs/hidden.mp4");
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), new byte[10]);
        // older gets the smaller timestamp, which is why beach_360.mp4 is expected first in the
        // newest-first list.
        older.setLastModified(1_600_000_000_000L);
        newer.setLastModified(1_700_000_000_000L);
        MediaStoreProvider.indexed.clear();
        MediaStoreProvider.indexed.add(older);
        MediaStoreProvider.indexed.add(newer);
        // The provider is created and onCreate is called by hand, then it is registered so
        // resolver queries on the media store authority reach it.
        MediaStoreProvider provider = new MediaStoreProvider();
        provider.onCreate();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider);
    }

    @After
    public void tearDown() throws Exception {
        resetMediaLibrary();
    }

    /**
     * Sets MediaLibrary's private static instance field to null by reflection, so the next access
     * builds a new library; called from both setUp and tearDown.
     */
    private static void resetMediaLibrary() throws Exception {
        Field f = MediaLibrary.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Builds and sets up the activity, hands its list view back through the one-element array
     * because the polling lambda needs an effectively final reference, and blocks until the scan
     * has produced two rows.
     */
    private NativeVideoActivity open(ListView[] list) throws Exception {
        NativeVideoActivity activity = Robolectric.buildActivity(NativeVideoActivity.class).setup().get();
        list[0] = activity.findViewById(R.id.listview);
        waitFor("the scan", () -> list[0].getAdapter().getCount() == 2);
        return activity;
    }

    @Test
    public void scannedVideosAreListedNewestFirstAndDeletingOneInEditModeRemovesTheFile() throws Exception {
        ListView[] list = new ListView[1];
        NativeVideoActivity activity = open(list);
        // Rows are inflated straight from the adapter with no recycled view, so each shows the
        // state the adapter sets for that position.
        View row0 = list[0].getAdapter().getView(0, null, list[0]);
        View row1 = list[0].getAdapter().getView(1, null, list[0]);
        assertEquals("beach_360.mp4", ((TextView) row0.findViewById(R.id.video_title)).getText().toString());
        assertEquals("alps_flight.mp4", ((TextView) row1.findViewById(R.id.video_title)).getText().toString());
        // Outside edit mode the selection mark is invisible, not gone.
        assertEquals(View.INVISIBLE, row0.findViewById(R.id.video_select).getVisibility());

        TextView edit = activity.findViewById(R.id.head_button);
        TextView delete = activity.findViewById(R.id.edit_delete);
        // The head button switches to edit mode, showing the edit bar and relabelling itself to
        // finish.
        edit.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_lay).getVisibility());
        assertEquals(activity.getString(R.string.button_finish), edit.getText().toString());

        // The row is fetched again after entering edit mode so it reflects the new mode, in which
        // the selection mark is visible.
        View row = list[0].getAdapter().getView(1, null, list[0]);
        assertEquals(View.VISIBLE, row.findViewById(R.id.video_select).getVisibility());
        row.performClick();
        assertTrue(row.findViewById(R.id.video_select).isSelected());
        // The delete label carries the selection count in parentheses; with one of two rows
        // selected, the select-all label keeps its plain text.
        assertEquals(activity.getString(R.string.button_delete) + "(1)", delete.getText().toString());
        assertEquals(activity.getString(R.string.select_all),
                ((TextView) activity.findViewById(R.id.select_all)).getText().toString());

        delete.performClick();
        // Deletion completes asynchronously, so the wait needs both a single row left and the
        // delete button enabled before the file checks run.
        waitFor("the list after deleting", () -> list[0].getAdapter().getCount() == 1 && delete.isEnabled());
        assertFalse(older.exists());
        assertTrue(newer.exists());
        View left = list[0].getAdapter().getView(0, null, list[0]);
        assertEquals("beach_360.mp4", ((TextView) left.findViewById(R.id.video_title)).getText().toString());
        // With no selection left the count suffix is dropped, and deleting must not have started
        // any other screen.
        assertEquals(activity.getString(R.string.button_delete), delete.getText().toString());
        assertNoStartedActivity(activity);
    }

    @Test
    public void tappingAVideoPlaysItLocally() throws Exception {
        // Marks the key tips as already shown so the tap goes straight to the player.
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", true);
        ListView[] list = new ListView[1];
        NativeVideoActivity activity = open(list);

        list[0].getAdapter().getView(0, null, list[0]).performClick();
        // The defaults given to getIntExtra and getBooleanExtra differ from the expected values,
        // so a missing extra fails the test instead of passing by accident.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals("beach_360.mp4", play.getStringExtra("title"));
        assertEquals(0, play.getIntExtra("index", -1));
        assertFalse(play.getBooleanExtra("online", true));
        // Playing must leave the file in place.
        assertTrue(newer.exists());
    }

    @Test
    public void editModeSelectAllTogglesAndTheFirstPlayShowsTheKeyTips() throws Exception {
        // With the flag false, the first tap must go through the key-tips screen instead of the
        // player.
        PreferenceUtil.putBoolean2(app, "handle_key_tips_shown", false);
        ListView[] list = new ListView[1];
        NativeVideoActivity activity = open(list);
        TextView selectAll = activity.findViewById(R.id.select_all);
        TextView delete = activity.findViewById(R.id.edit_delete);

        activity.findViewById(R.id.head_button).performClick();
        // Select all picks both rows, giving a count of 2 and switching its label to cancel; a
        // second press clears the selection and drops the count.
        selectAll.performClick();
        assertEquals(activity.getString(R.string.button_delete) + "(2)", delete.getText().toString());
        assertEquals(activity.getString(R.string.cancel_select_all), selectAll.getText().toString());
        selectAll.performClick();
        assertEquals(activity.getString(R.string.button_delete), delete.getText().toString());
        // Delete with nothing selected must remove neither file.
        delete.performClick();
        assertTrue(older.exists() && newer.exists());

        // leaving edit mode: a tap plays again, through the key tips the first time
        activity.findViewById(R.id.head_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.edit_lay).getVisibility());
        // Row 1 is the older file, so its path is the one the tips screen must carry.
        list[0].getAdapter().getView(1, null, list[0]).performClick();
        Intent tips = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandleKeyTipsActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(older.getAbsolutePath(), tips.getStringExtra("videoPath"));
    }

    @Test
    public void theRefreshButtonDropsAVideoDeletedOutsideTheApp() throws Exception {
        ListView[] list = new ListView[1];
        NativeVideoActivity activity = open(list);
        assertTrue(older.delete()); // the media store still lists it

        // The provider still returns the deleted file, so the expected single row means the
        // refreshed list leaves out paths that no longer exist on disk.
        activity.findViewById(R.id.head_button2).performClick();
        waitFor("the refreshed list", () -> list[0].getAdapter().getCount() == 1);
    }

    /**
     * getNextStartedActivity returns null when no activity has been started since it was last
     * read.
     */
    private static void assertNoStartedActivity(NativeVideoActivity activity) {
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
