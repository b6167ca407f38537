/*
 * Tests MyDownloadActivity with videos downloaded from a StubServer through a DownloadManagerPro
 * that RadarTesting.Downloads sets up and stops. The first test finishes two downloads and opens
 * the screen on its video list. It then uses edit mode to select one row, toggles it by the row
 * and by its marker, and deletes it. Afterwards it checks the list, the files on disk and the
 * manager's records. The second test opens the screen first and checks how the reloads that follow
 * show a failed transfer and a finished one. The local waitFor polls every 50 ms for up to 15 s.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.vrclient.model.DownloadItem;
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

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The downloads screen lists finished downloads and removes the ones selected in edit mode. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadActivityTest {

    /**
     * Base URL served by the StubServer; the paths under it name the video files fetched.
     */
    private static final String MEDIA = "http://media.example";
    /**
     * The numeric download type of videos, used to filter getDownLoadCompleteInfo.
     */
    private static final int VIDEO = DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue();

    private Application app;
    private StubServer server;
    private RadarTesting.Downloads downloads;
    /**
     * Shortcut to the manager owned by downloads, which also stops it in tearDown.
     */
    private DownloadManagerPro manager;

    @Before
    public void setUp() throws Exception {
        UserPrefs.clearSession();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        downloads = new RadarTesting.Downloads(app);
        manager = downloads.manager;
    }

    @After
    public void tearDown() {
        downloads.stop();
        server.stop();
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void finishedDownloadsAreListedAndTheSelectedOneIsRemoved() throws Exception {
        DownLoadTask night = manager.addVideoDownloadTask("城市夜景", "video_106", null, MEDIA + "/vr/va/106.mp4", "106", "0&1");
        // The first video must finish before the second is added. This fixes the completion order,
        // which is the order the newest-first list relies on.
        waitFor("the first video", () -> manager.getDownLoadCompleteInfo(VIDEO).size() == 1);
        DownLoadTask dive = manager.addVideoDownloadTask("Deep Sea Dive 360", "video_101", null,
                MEDIA + "/vr/va/101.mp4", "101", "0&1");
        waitFor("the second video", () -> manager.getDownLoadCompleteInfo(VIDEO).size() == 2);

        // as MyInfoFragment's download row opens it
        Intent intent = new Intent(app, MyDownloadActivity.class).putExtra(MyDownloadActivity.EXTRA_SHOW_VIDEO_DEFAULT, true);
        // EXTRA_SHOW_VIDEO_DEFAULT set to true opens the screen on the video list.
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The list is filled asynchronously, so the test waits for both rows before reading them.
        waitFor("the list", () -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_content).getVisibility());
        // the newest first
        assertEquals(dive.downid, ((DownloadItem) list.getAdapter().getItem(0)).task.downid);
        // A null convertView makes the adapter build a fresh row for position 1, the older
        // download.
        View nightRow = list.getAdapter().getView(1, null, list);
        assertEquals("城市夜景", text(nightRow, R.id.video_title));
        // The size text is the formatted byte count followed directly by the download_succ string,
        // with no separator.
        assertEquals(Formatter.formatFileSize(activity, 98304) + activity.getString(R.string.download_succ),
                text(nightRow, R.id.video_size));
        // The edit bar stays hidden until edit mode is turned on.
        assertEquals(View.GONE, activity.findViewById(R.id.edit_lay).getVisibility());

        TextView edit = activity.findViewById(R.id.head_button);
        // The head button turns edit mode on and then reads button_finish.
        edit.performClick();
        assertEquals(activity.getString(R.string.button_finish), edit.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_lay).getVisibility());
        // The row is built again, so it is drawn as it looks in edit mode.
        nightRow = list.getAdapter().getView(1, null, list);
        nightRow.performClick();
        assertTrue(nightRow.findViewById(R.id.video_select).isSelected());
        TextView delete = activity.findViewById(R.id.edit_delete);
        // The delete label carries the number of selected rows in parentheses, and shows no count
        // when nothing is selected.
        assertEquals(activity.getString(R.string.button_delete) + "(1)", delete.getText().toString());
        View marker = nightRow.findViewById(R.id.video_select); // the row's marker toggles it as well
        // The first tap on the marker deselects the row and the second selects it again, so one
        // row is selected at delete time.
        marker.performClick();
        assertEquals(activity.getString(R.string.button_delete), delete.getText().toString());
        marker.performClick();
        assertTrue(marker.isSelected());

        delete.performClick();
        // The removal happens asynchronously; the list is reloaded with one row left.
        waitFor("the removal", () -> list.getAdapter().getCount() == 1);
        assertEquals(dive.downid, ((DownloadItem) list.getAdapter().getItem(0)).task.downid);
        // Only the selected download's file is deleted from disk; the other stays.
        assertFalse(new File(night.fileName).exists());
        assertTrue(new File(dive.fileName).exists());
        assertEquals(1, manager.getDownLoadCompleteInfo(VIDEO).size());
        // The remaining record can still be found by its pack name.
        assertNotNull(manager.getDownLoadTaskInfoByPack("video_101"));
        // After the delete, the label goes back to having no count.
        assertEquals(activity.getString(R.string.button_delete), delete.getText().toString());
    }

    @Test
    public void theOpenScreenShowsHowEachTransferEnded() throws Exception {
        Intent intent = new Intent(app, MyDownloadActivity.class).putExtra(MyDownloadActivity.EXTRA_SHOW_VIDEO_DEFAULT, true);
        MyDownloadActivity activity = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // each step waits until the screen shows the one before, as reloads may end out of order
        waitFor("the empty list", () -> activity.findViewById(R.id.download_content).getVisibility() == View.GONE);

        // This task is expected to end as download_fail, shown in its row's state text.
        DownLoadTask lost = manager.addVideoDownloadTask("Lost Video", "video_999", null, MEDIA + "/vr/va/999.mp4", "999", "0&1");
        // The wait checks the state text as well as the row count, because a row can appear before
        // its transfer has ended.
        waitFor("the failed row", () -> list.getAdapter().getCount() == 1
                && activity.getString(R.string.download_fail).equals(text(row(list, lost), R.id.video_download_state)));
        DownLoadTask night = manager.addVideoDownloadTask("城市夜景", "video_106", null, MEDIA + "/vr/va/106.mp4", "106", "0&1");
        // Checks again that the failed row still reads download_fail after the second task's
        // reload, alongside the finished row.
        waitFor("both rows ended", () -> list.getAdapter().getCount() == 2
                && activity.getString(R.string.download_fail).equals(text(row(list, lost), R.id.video_download_state))
                && text(row(list, night), R.id.video_size).endsWith(activity.getString(R.string.download_succ)));
    }

    /** The row of task in the list as it is drawn now. */
    private static View row(ListView list, DownLoadTask task) {
        // Finds the row by downid rather than by position, since reloads can reorder the rows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((DownloadItem) list.getAdapter().getItem(i)).task.downid == task.downid) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        // When the task is not listed yet, an empty View is returned so text() gives "" and the
        // wait keeps polling instead of throwing.
        return new View(list.getContext());
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns "" when the row has no view with that id.
        return view == null ? "" : view.getText().toString();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Waits up to 15000 ms, checking every 50 ms.
        RadarTesting.waitFor(what, 15000, 50, done);
    }
}
