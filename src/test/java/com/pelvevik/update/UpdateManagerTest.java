/*
 * Runs UpdateManager's version check against a server reporting release 2.5, with
 * AppConfig.appVersion "1.0" by default. Starting MainActivity shows the update dialog and stores
 * the server version, download URL and verson_is_now flag in preferences. startUpdate(true) toasts
 * when the app is up to date and when the server cannot be reached. Clicking upgrade with storage
 * unmounted and the server stopped ends in an error dialog. appVersion and the RemoteConfig limits
 * are saved and restored, and AppConfig.downloadManager is cleared before and after, so each
 * MainActivity start begins without one.
 */
package com.pelvevik.update;

import static com.branetec.vrclient.radar.RadarTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.branetec.vrclient.MainActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.PreferenceUtil;
import com.branetec.vrclient.config.RemoteConfig;
import com.pelvevik.lgplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The app update check against version_check.php of the server stand-in (release 2.5 there). */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private Application app;
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private String appVersion;
    private int limitA, limitB, sizeBytes;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appVersion = AppConfig.appVersion;
        RemoteConfig rc = RemoteConfig.getInstance();
        limitA = rc.limitA;
        limitB = rc.limitB;
        sizeBytes = rc.sizeBytes;
        AppConfig.downloadManager = null;
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The activity is driven through pause, stop and destroy so it does not outlive the
            // test.
            controller.pause().stop().destroy();
        }
        AppConfig.downloadManager = null;
        // Tests that stop the server set it to null, so it is not stopped twice.
        if (server != null) {
            server.stop();
        }
        AppConfig.appVersion = appVersion;
        RemoteConfig rc = RemoteConfig.getInstance();
        rc.limitA = limitA;
        rc.limitB = limitB;
        rc.sizeBytes = sizeBytes;
    }

    @Test
    public void aNewerReleaseShowsTheUpdateDialogWhenMainStarts() throws Exception {
        // Precondition: the default app version is below the server's 2.5.
        assertEquals("1.0", AppConfig.appVersion);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();

        assertEquals("Version 2.5", ((TextView) dialog.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Faster lists and a new radar tab\n",
                ((TextView) dialog.findViewById(R.id.logView)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.closeView).getVisibility()); // 1.0 is not below mv 1.0
        assertEquals("2.5", PreferenceUtil.getString2(app, "server_version", ""));
        assertEquals("http://downloads.example/app/vrclient_2.5.apk", PreferenceUtil.getString2(app, "download_url", ""));
        // The check stores what the server sent in preferences.
        assertTrue(PreferenceUtil.getBoolean2(app, "verson_is_now", false));

        dialog.findViewById(R.id.closeView).performClick();
        // Close dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aManualCheckWhenUpToDateSaysItIsTheLatestVersion() throws Exception {
        // Equal to the server's release, so the manual check shows the latest-version toast and no
        // dialog.
        AppConfig.appVersion = "2.5";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity).startUpdate(true);
        String latest = activity.getString(R.string.myinfo_update_tips1);
        waitFor("the toast", () -> latest.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateDialog());
    }

    @Test
    public void aManualCheckThatCannotReachTheServerSaysSo() throws Exception {
        // With the server stopped before the check, the failure toast shows instead.
        server.stop();
        server = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpdateManager(activity).startUpdate(true);
        String failed = activity.getString(R.string.myinfo_update_tips0);
        waitFor("the toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(updateDialog());
    }

    @Test
    public void aFailedDownloadToTheAppsOwnFilesSaysSo() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the update dialog", () -> updateDialog() != null);
        // The dialog is open before storage and network go, so only the download itself meets
        // them.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // no SD card: the app's own files
        server.stop(); // the network goes before the download starts
        server = null;

        updateDialog().findViewById(R.id.upgradeView).performClick();
        String failed = app.getString(R.string.update_tips4);
        // The latest dialog may be absent or may not yet be the error dialog, hence the null
        // checks before comparing its text.
        waitFor("the error dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView msg = d == null ? null : (TextView) d.findViewById(R.id.dlg_msg2);
            return msg != null && d.isShowing() && failed.equals(msg.getText().toString());
        });
    }

    private static Dialog updateDialog() {
        // Returns the first showing dialog that has an upgradeView, or null if none. It serves
        // both as the wait condition and in the null assertions.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.upgradeView) != null) {
                return d;
            }
        }
        return null;
    }
}
