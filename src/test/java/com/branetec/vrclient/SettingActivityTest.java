/*
 * Drives the settings screen and checks each of its jobs through the views and dialogs it shows.
 * These are the Wi-Fi-only switch and how a download manager reads it, clearing both cache
 * folders, choosing the storage volume for downloads, choosing the decode type, and picking a
 * screen size from a popup list. setUp marks external storage as mounted and initialises the
 * shared image loader before any screen is built. tearDown destroys the loader and exits the
 * download manager if a test created one. Stored choices are read straight from the default shared
 * preferences.
 */
package com.branetec.vrclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.radar.RadarTesting;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The jobs of the settings screen, through its own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private Application app;
    private SharedPreferences prefs;
    /**
     * Created only by the tests that need it, null otherwise, and exited in tearDown.
     */
    private DownloadManagerPro manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Marked mounted so the screen and the tests treat external storage, including the
        // external cache folder, as available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // as MainActivity.initImageLoader does it before any other screen opens
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
    }

    @After
    public void tearDown() {
        // Destroyed so the next setUp can initialise the singleton loader again.
        ImageLoader.getInstance().destroy();
        if (manager != null) {
            manager.exit();
        }
    }

    @Test
    public void wifiOnlySwitchIsStoredAndDecidesWhetherAMobileNetworkMayDownload() {
        // The same manager is queried after each change below without being recreated, so it must
        // read the current preference and network each time.
        manager = new DownloadManagerPro(app, AppConfig.downloadDir);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View wifiSwitch = activity.findViewById(R.id.download_in_wifi_switch);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // With nothing stored the switch starts selected, so downloading is refused on a mobile
        // network.
        assertTrue(wifiSwitch.isSelected());
        assertFalse(manager.isAllowDownload());

        // Turning the switch off stores false under setting_download_in_wifi; the static
        // isDownloadInWifi reports it, and the manager then allows downloading on mobile.
        wifiSwitch.performClick();
        assertFalse(wifiSwitch.isSelected());
        assertFalse(prefs.getBoolean("setting_download_in_wifi", true));
        assertFalse(SettingActivity.isDownloadInWifi(app));
        assertTrue(manager.isAllowDownload());

        // Turning it back on restores the refusal on mobile, while a Wi-Fi network allows
        // downloading; with no active network at all, the manager still reports downloading as
        // allowed.
        wifiSwitch.performClick();
        assertTrue(prefs.getBoolean("setting_download_in_wifi", false));
        assertFalse(manager.isAllowDownload());
        setNetwork(ConnectivityManager.TYPE_WIFI);
        assertTrue(manager.isAllowDownload());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(manager.isAllowDownload());
    }

    @Test
    public void clearCacheEmptiesBothCacheFoldersAndShowsTheFreedSize() throws Exception {
        // Writes 4000 bytes two levels down plus 1000 bytes at the top of the internal cache, and
        // 1000 bytes in the external cache, so the screen must sum 4000 + 1000 + 1000 = 6000 bytes
        // recursively across both folders.
        File nested = new File(app.getCacheDir(), "img/a");
        assertTrue(nested.mkdirs());
        Files.write(new File(nested, "1.png").toPath(), new byte[4000]);
        Files.write(new File(app.getCacheDir(), "page.html").toPath(), new byte[1000]);
        Files.write(new File(app.getExternalCacheDir(), "clip.ts").toPath(), new byte[1000]);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.cache_size);
        // The size is counted asynchronously; comparing against Formatter output keeps the test
        // independent of how 6000 bytes is rounded and labelled.
        waitFor("the counted size", () -> Formatter.formatFileSize(app, 6000).equals(size.getText().toString()));

        // Cancel closes the confirmation dialog and leaves every file in place.
        activity.findViewById(R.id.clear_cache).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(new File(nested, "1.png").exists());

        activity.findViewById(R.id.clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_confirm).performClick();
        // After confirming, the size line falls to the formatted zero, and the toast reports the
        // 6000 bytes freed.
        waitFor("the cleared size", () -> Formatter.formatFileSize(app, 0).equals(size.getText().toString()));
        assertEquals(app.getString(R.string.total_claen_cache_size) + Formatter.formatFileSize(app, 6000),
                ShadowToast.getTextOfLatestToast());
        // The contents go, including the nested img folder, while both cache roots remain
        // directories.
        assertFalse(new File(app.getCacheDir(), "img").exists());
        assertFalse(new File(app.getExternalCacheDir(), "clip.ts").exists());
        assertTrue(app.getCacheDir().isDirectory());
        assertTrue(app.getExternalCacheDir().isDirectory());
    }

    @Test
    public void downloadLocationChoiceIsStoredAndMovesTheDownloadRoot() throws Exception {
        // Two folders under the files directory become the roots of two mounted volumes, the
        // second marked removable.
        File internal = new File(app.getFilesDir(), "vol/internal");
        File card = new File(app.getFilesDir(), "vol/card");
        assertTrue(internal.mkdirs() && card.mkdirs());
        StorageManager storage = app.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", internal, "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        // Gives the card 1000 blocks with 250 free and 250 available; the dialog's size line below
        // expects each count times 4096, so 4,096,000 bytes total and 1,024,000 available.
        ShadowStatFs.registerStats(card, 1000, 250, 250);
        manager = new DownloadManagerPro(app, AppConfig.downloadDir);
        // Before any choice is stored, the manager roots downloads at the internal volume and the
        // screen labels the path as internal.
        assertEquals(internal.getPath(), manager.getDownloadRoot());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView pathText = activity.findViewById(R.id.cache_path_detail);
        assertEquals(app.getString(R.string.storage_internal), pathText.getText().toString());

        activity.findViewById(R.id.setting_cache_path).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.internal_storage_selectView).isSelected());
        assertEquals(app.getString(R.string.setting_storage_size, Formatter.formatFileSize(app, 1000L * 4096),
                Formatter.formatFileSize(app, 250L * 4096)),
                ((TextView) dialog.findViewById(R.id.external_storage_size)).getText().toString());
        // Choosing the card and then cancelling must not write the preference at all, so its
        // presence is checked rather than its value.
        dialog.findViewById(R.id.external_storage_lay).performClick();
        dialog.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(prefs.contains("setting_download_path_in_external"));

        activity.findViewById(R.id.setting_cache_path).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Confirming the card stores true, relabels the path as external and moves the manager's
        // root to the card folder without recreating the manager.
        dialog.findViewById(R.id.external_storage_lay).performClick();
        assertTrue(dialog.findViewById(R.id.external_storage_selectView).isSelected());
        assertFalse(dialog.findViewById(R.id.internal_storage_selectView).isSelected());
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertTrue(prefs.getBoolean("setting_download_path_in_external", false));
        assertEquals(app.getString(R.string.storage_external), pathText.getText().toString());
        assertEquals(card.getPath(), manager.getDownloadRoot());

        // Reopening shows the stored choice; switching back to internal and confirming stores
        // false and returns the root to the internal folder.
        activity.findViewById(R.id.setting_cache_path).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.external_storage_selectView).isSelected());
        dialog.findViewById(R.id.internal_storage_lay).performClick();
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertFalse(prefs.getBoolean("setting_download_path_in_external", true));
        assertEquals(internal.getPath(), manager.getDownloadRoot());
    }

    @Test
    public void decodeChoiceIsStoredOnlyWhenConfirmed() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView decode = activity.findViewById(R.id.video_decode);
        // Hard decoding is the label shown while nothing is stored.
        assertEquals(app.getString(R.string.hard_decode), decode.getText().toString());

        activity.findViewById(R.id.setting_decode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.setting_decode_hard_selectView).isSelected());
        dialog.findViewById(R.id.setting_decode_soft).performClick();
        assertTrue(dialog.findViewById(R.id.setting_decode_soft_selectView).isSelected());
        // Cancelling after picking soft leaves the preference absent and the label unchanged, and
        // the next dialog opens on hard again.
        dialog.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(prefs.contains("setting_decode_type"));
        assertEquals(app.getString(R.string.hard_decode), decode.getText().toString());

        activity.findViewById(R.id.setting_decode).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.setting_decode_hard_selectView).isSelected());
        dialog.findViewById(R.id.setting_decode_soft).performClick();
        dialog.findViewById(R.id.dlg_confirm).performClick();
        // Soft decoding is stored as 0 under setting_decode_type; the -1 default would expose a
        // missing write.
        assertEquals(0, prefs.getInt("setting_decode_type", -1));
        assertEquals(app.getString(R.string.soft_decode), decode.getText().toString());

        // A freshly built screen reads the stored value and shows soft decoding on open.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(app.getString(R.string.soft_decode),
                ((TextView) again.findViewById(R.id.video_decode)).getText().toString());
    }

    @Test
    public void screenSizePickedFromTheListIsStoredAndShown() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView screen = activity.findViewById(R.id.setting_screen_size);
        // With nothing stored, the summary shows screen_setting_dlg_tips2, and the dialog opens
        // with the second option selected and the display width in pixels appended to its label.
        assertEquals(app.getString(R.string.screen_setting_dlg_tips2), screen.getText().toString());

        activity.findViewById(R.id.setting_screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView width = dialog.findViewById(R.id.lay2_width);
        int widthPixels = app.getResources().getDisplayMetrics().widthPixels;
        assertTrue(dialog.findViewById(R.id.lay2_selectView).isSelected());
        assertEquals(app.getString(R.string.width) + widthPixels, width.getText().toString());
        // the size list opens only while the own-size option is on
        dialog.findViewById(R.id.lay1_size_lay).performClick();
        // getLatestPopupWindow stays null because no popup has been shown in this test yet.
        assertNull(shadowOf(app).getLatestPopupWindow());

        // Selecting the first option deselects the second and strips the pixel count from the
        // width label.
        dialog.findViewById(R.id.lay1_selectView).performClick();
        assertTrue(dialog.findViewById(R.id.lay1_selectView).isSelected());
        assertFalse(dialog.findViewById(R.id.lay2_selectView).isSelected());
        assertEquals(app.getString(R.string.width), width.getText().toString());
        dialog.findViewById(R.id.lay1_size_lay).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.screen_size_listview);
        assertEquals(SettingActivity.SCREEN_SIZES.length, list.getAdapter().getCount());
        list.getAdapter().getView(7, null, list).performClick(); // 6.0 inch
        // Picking an entry closes the popup, writes the size to setting_screen_key at once, before
        // the dialog is confirmed, and shows it with the inch suffix in the dialog.
        assertFalse(popup.isShowing());
        assertEquals(6.0f, prefs.getFloat("setting_screen_key", 0), 0);
        assertEquals("6.0" + app.getString(R.string.inch),
                ((TextView) dialog.findViewById(R.id.lay1_tip2)).getText().toString());
        // Confirming stores false under setting_screen_self and puts the picked size in the
        // summary.
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertFalse(prefs.getBoolean("setting_screen_self", true));
        assertEquals("6.0" + app.getString(R.string.inch), screen.getText().toString());

        // Reopening starts on the first option; tapping the second option's tip selects it and
        // restores the width in pixels, and confirming stores true and brings back the default
        // summary.
        activity.findViewById(R.id.setting_screen).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.lay1_selectView).isSelected());
        dialog.findViewById(R.id.lay2_tip1).performClick();
        assertTrue(dialog.findViewById(R.id.lay2_selectView).isSelected());
        assertEquals(app.getString(R.string.width) + widthPixels,
                ((TextView) dialog.findViewById(R.id.lay2_width)).getText().toString());
        dialog.findViewById(R.id.dlg_confirm).performClick();
        assertTrue(prefs.getBoolean("setting_screen_self", false));
        assertEquals(app.getString(R.string.screen_setting_dlg_tips2), screen.getText().toString());
    }

    /**
     * Installs a connected NetworkInfo of the given type, such as TYPE_MOBILE or TYPE_WIFI, as the
     * active network the connectivity shadow reports.
     */
    private void setNetwork(int type) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }

    /**
     * Delegates to RadarTesting's four-argument waitFor, passing the label and condition through
     * with fixed values for the other two arguments.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        RadarTesting.waitFor(what, 10000, 20, done);
    }
}
