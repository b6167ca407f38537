/*
 * Covers the sender's path from the transfer menu to offering files. setUp clears MediaLibrary's
 * singleton by reflection and resets NativeSendVideoFragment.scanFinished so each test scans
 * again, replaces SendServerState.sendList with a new list, and writes two videos and one PDF
 * under external storage. The first test goes from the menu through the tip dialog to
 * SendfilmActivity, checks that only the two videos are listed, that sending with nothing chosen
 * only shows a toast, and that choosing one fills sendList and opens SendConnetActivity. The
 * second deletes the videos and expects the empty view. tearDown repeats the resets because these
 * statics outlive the test.
 */
package com.branetec.vrclient.transferfilm;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.media.scan.lib.MediaLibrary;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.profile.Md5Utils;
import com.branetec.vrclient.sendserver.SendConnetActivity;
import com.branetec.vrclient.sendserver.SendItem;
import com.branetec.vrclient.sendserver.SendServerState;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The sending side's screens: the transfer menu's send button, its tip dialog, and the list of local videos
 * whose chosen ones are offered. The connect screen is not opened here (its server probes LAN addresses).
 */
@RunWith(RobolectricTestRunner.class)
public class SendfilmActivityTest {

    private File dive;
    private File city;

    @Before
    public void setUp() throws Exception {
        resetMediaLibrary();
        NativeSendVideoFragment.scanFinished = false;
        AppConfig.downloadManager = null;
        // as MainActivity.initImageLoader does it before any other screen opens
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(RuntimeEnvironment.getApplication()).build());
        SendServerState.sendList = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        dive = new File(root, "Movies/ocean_dive.mp4");
        city = new File(root, "Download/night_city.mkv");
        dive.getParentFile().mkdirs();
        city.getParentFile().mkdirs();
        Files.write(dive.toPath(), new byte[4096]);
        Files.write(city.toPath(), new byte[2048]);
        // The PDF sits next to a video so that a listed count of 2 shows non-video files are left
        // out.
        Files.write(new File(root, "Download/readme.pdf").toPath(), new byte[10]);
    }

    @After
    public void tearDown() throws Exception {
        resetMediaLibrary();
        NativeSendVideoFragment.scanFinished = false;
        SendServerState.sendList.clear();
        ImageLoader.getInstance().destroy();
    }

    private static void resetMediaLibrary() throws Exception {
        // The private static field "instance" is cleared with a null target, which reflection
        // allows because the field is static.
        Field f = MediaLibrary.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void sendButtonLeadsThroughTheTipToTheChosenVideosBeingOffered() throws Exception {
        TransferfilmActivity menu = Robolectric.buildActivity(TransferfilmActivity.class).setup().get();
        assertEquals(menu.getString(R.string.new_txt2),
                ((TextView) menu.findViewById(R.id.head_title)).getText().toString());
        menu.findViewById(R.id.lay_sendbt).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // No activity starts until the tip is acknowledged.
        assertNull(shadowOf(menu).getNextStartedActivity());
        tip.findViewById(R.id.dlg_know).performClick();
        assertFalse(tip.isShowing());
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(SendfilmActivity.class.getName(), started.getComponent().getClassName());

        SendfilmActivity send = Robolectric.buildActivity(SendfilmActivity.class, started).setup().get();
        ListView list = send.findViewById(R.id.video_listview);
        // The scan finishes after setup, so both the row count and the list's visibility are
        // waited for.
        waitFor("the local videos", () -> list.getAdapter().getCount() == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, send.findViewById(R.id.empty_lay).getVisibility());

        // nothing chosen: a hint, nothing offered
        send.findViewById(R.id.lay_send).performClick();
        assertEquals(send.getString(R.string.transferfilm_text11), ShadowToast.getTextOfLatestToast());
        assertTrue(SendServerState.sendList.isEmpty());
        assertNull(shadowOf(send).getNextStartedActivity());

        // The test does not fix the row order, so it finds the dive's position by title and
        // collects every title for the failure message.
        int diveAt = -1;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            View row = list.getAdapter().getView(i, null, list);
            String title = ((TextView) row.findViewById(R.id.video_title)).getText().toString();
            shown.append(title).append(';');
            if (title.equals("ocean_dive.mp4")) {
                diveAt = i;
            }
        }
        assertTrue(shown.toString(), shown.toString().contains("night_city.mkv;"));
        assertTrue(shown.toString(), diveAt >= 0);
        View row = list.getAdapter().getView(diveAt, null, list);
        row.performClick();
        assertTrue(row.findViewById(R.id.video_select).isSelected());
        send.findViewById(R.id.lay_send).performClick();

        assertEquals(1, SendServerState.sendList.size());
        SendItem item = SendServerState.sendList.get(0);
        assertEquals("ocean_dive.mp4", item.fileInfo.title);
        assertEquals(dive.getAbsolutePath(), item.fileInfo.path);
        // 4096 is the number of bytes written for the dive in setUp.
        assertEquals(4096, item.fileInfo.size);
        // The id is the MD5 of the file name alone, not of its path.
        assertEquals(Md5Utils.md5("ocean_dive.mp4"), item.fileInfo.id);
        Intent connect = shadowOf(send).getNextStartedActivity();
        assertEquals(SendConnetActivity.class.getName(), connect.getComponent().getClassName());
    }

    @Test
    public void noVideosOnTheStorageShowsTheEmptyView() throws Exception {
        // The && short-circuits, so if the first delete fails the second is not tried, and the
        // assertion fails either way.
        assertTrue(dive.delete() && city.delete());
        // Opened directly, without going through the menu and its tip.
        SendfilmActivity send = Robolectric.buildActivity(SendfilmActivity.class).setup().get();
        View empty = send.findViewById(R.id.empty_lay);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, send.findViewById(R.id.video_listview).getVisibility());
        // The adapter holds no rows, matching the hidden list and the visible empty view.
        assertEquals(0, ((ListView) send.findViewById(R.id.video_listview)).getAdapter().getCount());
        send.findViewById(R.id.lay_send).performClick();
        assertEquals(send.getString(R.string.transferfilm_text11), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());
    }
}
