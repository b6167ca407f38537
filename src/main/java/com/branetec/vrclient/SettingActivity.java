/*
 * onCreate binds the rows, fills their labels from preferences and starts a worker that counts the
 * cache. Taps on rows open small dialogs built by showDialog, whose listener classes call back
 * into the package-private final methods here to store a choice and refresh its label. decodeType
 * is shared between the decode dialog's listeners and toggleDecodeType: the dialog reloads it, the
 * option listeners change it and confirming stores it. cacheSize and cacheSizeText are written by
 * cache worker threads, which must post label changes to the UI thread.
 */
package com.branetec.vrclient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.adapter.ScreenSizeAdapter;
import com.branetec.vrclient.config.CacheSizeUtil;
import com.branetec.vrclient.config.PreferenceUtil;

import java.io.File;

/**
 * Settings screen: download over Wi-Fi only, download location (external or internal storage),
 * clearing the cache, hardware or software decoding, and the screen size used for VR playback.
 * Each choice is kept in the default preferences.
 */
public class SettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    static final String TAG = SettingActivity.class.getName();

    /** Screen sizes offered in the size list, in inches. */
    public static final float[] SCREEN_SIZES = {4.0f, 4.5f, 4.7f, 5.0f, 5.2f, 5.5f, 5.7f, 6.0f, 6.4f};

    /**
     * Preference key for the picked size in inches, a float.
     */
    private static final String SCREEN_KEY = "setting_screen_key";
    /**
     * Preference key for the screen mode; it defaults to true, the phone's own screen.
     */
    private static final String SCREEN_SELF_KEY = "setting_screen_self";
    /**
     * Preference key for the decoding type, holding 1 for hardware or 0 for software.
     */
    public static final String DECODE_TYPE_KEY = "setting_decode_type";
    /**
     * Used until a size is picked, so the label then reads "5.5" followed by the inch text.
     */
    private static final float DEFAULT_SCREEN_SIZE = 5.5f;
    /** 1 is hardware decoding, 0 software. */
    public static final int DEFAULT_DECODE_TYPE = 1;

    /**
     * Its selected state mirrors the Wi-Fi-only preference.
     */
    private ImageView wifiSwitch;
    private TextView cachePathText;
    private TextView decodeText;
    private TextView screenSizeText;
    /**
     * Package-private so cache worker tasks can set its text once a size is known.
     */
    TextView cacheSizeText;
    /**
     * Bytes in the cache as last counted by calcCacheSize.
     */
    long cacheSize;
    /**
     * Working copy of the decoding type. Only values equal to 1 mean hardware; any other value is
     * shown and preselected as software.
     */
    int decodeType;

    /**
     * True while downloads are limited to Wi-Fi (on by default); playing over a mobile network then
     * asks first.
     */
    public static boolean isDownloadInWifi(Context context) {
        return PreferenceUtil.getBoolean2(context, DownloadManagerPro.DOWNLOAD_IN_WIFI, DownloadManagerPro.DEFAULT_DOWNLOAD_IN_WIFI);
    }

    /**
     * Block count times block size. The cast to long comes before the multiply, so 4,000,000
     * blocks of 4096 bytes give 16,384,000,000 instead of overflowing int, whose limit is
     * 2,147,483,647.
     */
    @SuppressWarnings("deprecation")
    public static long getTotalSpace(File path) {
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getBlockCount() * stats.getBlockSize();
    }

    /**
     * Free space counted the same way as getTotalSpace, over the blocks available to the app.
     */
    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(File path) {
        StatFs stats = new StatFs(path.getPath());
        return (long) stats.getAvailableBlocks() * stats.getBlockSize();
    }

    /**
     * Any exception while binding or reading preferences is printed, and the screen stays open
     * with whatever was set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        try {
            TextView headTitle = (TextView) findViewById(R.id.head_title);
            headTitle.setText(R.string.setting_title);
            findViewById(R.id.head_back).setOnClickListener(this);

            wifiSwitch = (ImageView) findViewById(R.id.download_in_wifi_switch);
            cachePathText = (TextView) findViewById(R.id.cache_path_detail);
            cacheSizeText = (TextView) findViewById(R.id.cache_size);
            decodeText = (TextView) findViewById(R.id.video_decode);
            screenSizeText = (TextView) findViewById(R.id.setting_screen_size);

            wifiSwitch.setOnClickListener(this);
            findViewById(R.id.setting_cache_path).setOnClickListener(this);
            findViewById(R.id.clear_cache).setOnClickListener(this);
            findViewById(R.id.setting_decode).setOnClickListener(this);
            findViewById(R.id.setting_screen).setOnClickListener(this);

            wifiSwitch.setSelected(isDownloadInWifi(this));
            // Must be read before refreshDecodeText, which takes its label from this field.
            decodeType = PreferenceUtil.getInt2(this, DECODE_TYPE_KEY, DEFAULT_DECODE_TYPE);
            refreshCachePathText();
            refreshDecodeText();
            refreshScreenText();
            // The size is counted off the UI thread; the label is filled in when it is known.
            new Thread(new ClearCacheRefreshTask(this)).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.head_back:
                    finish();
                    break;
                case R.id.download_in_wifi_switch:
                    // The new value comes from the icon's current state. It is written to
                    // preferences before the icon changes, so the two stay in step.
                    boolean inWifi = !wifiSwitch.isSelected();
                    PreferenceUtil.putBoolean2(this, DownloadManagerPro.DOWNLOAD_IN_WIFI, inWifi);
                    wifiSwitch.setSelected(inWifi);
                    break;
                case R.id.setting_cache_path:
                    showCachePathDialog();
                    break;
                case R.id.clear_cache:
                    showClearCacheDialog();
                    break;
                case R.id.setting_decode:
                    showDecodeDialog();
                    break;
                case R.id.setting_screen:
                    showScreenDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the cache into cacheSize. Only a caller on the UI thread may pass true to have the
     * label updated at once; worker threads pass false and post the update themselves.
     */
    final void calcCacheSize(boolean updateLabel) {
        cacheSize = CacheSizeUtil.getCacheSize(getApplicationContext());
        if (updateLabel) {
            cacheSizeText.setText(Formatter.formatFileSize(getApplicationContext(), cacheSize));
        }
    }

    /**
     * Clears the cache on a worker thread; ClearCacheTask reports the freed size.
     */
    final void startCacheSizeTask() {
        new Thread(new ClearCacheTask(this)).start();
    }

    /**
     * Stores the chosen root and shows it. When no download manager instance exists yet, only the
     * preference and the label change.
     */
    final void setCachePathExternal(boolean external) {
        PreferenceUtil.putBoolean2(getApplicationContext(), DownloadManagerPro.DOWNLOAD_PATH_USE_EXTERNAL, external);
        // New downloads go under the root chosen now.
        DownloadManagerPro manager = DownloadManagerPro.getInstance();
        if (manager != null) {
            manager.getStoragePath();
        }
        refreshCachePathText();
    }

    /**
     * Stores the decoding type chosen in the decode dialog.
     */
    final void toggleDecodeType() {
        PreferenceUtil.putInt2(getApplicationContext(), DECODE_TYPE_KEY, decodeType);
        refreshDecodeText();
    }

    /**
     * True uses the phone's own screen; false uses the size picked from SCREEN_SIZES.
     */
    final void setScreenKeySelf(boolean self) {
        PreferenceUtil.putBoolean2(getApplicationContext(), SCREEN_SELF_KEY, self);
        refreshScreenText();
    }

    /**
     * The float is joined to the unit text as is, so 4.0f shows as "4.0" and 5.5f as "5.5".
     */
    final void setScreenKeyText(TextView label) {
        float size = PreferenceUtil.getFloat2(getApplicationContext(), SCREEN_KEY, DEFAULT_SCREEN_SIZE);
        label.setText(size + getString(R.string.inch));
    }

    /**
     * Icon and label share one selected state so they highlight together.
     */
    final void setSelectedState(ImageView icon, TextView label, boolean selected) {
        icon.setSelected(selected);
        label.setSelected(selected);
    }

    /**
     * Fills the labels with this screen's width and height in pixels.
     */
    final void setScreenSizeTexts(TextView widthLabel, TextView heightLabel) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthLabel.setText(getString(R.string.width) + metrics.widthPixels);
        heightLabel.setText(getString(R.string.height) + metrics.heightPixels);
    }

    /**
     * Drops the size list below anchor, height pixels tall; a pick is stored by
     * ScreenSettingCallback and shown in label.
     */
    final void showPopupWindow(LinearLayout anchor, TextView label, int height) {
        View content = LayoutInflater.from(this).inflate(R.layout.screen_size_popupwindow, null);
        // The popup is as wide as the anchor row and focusable, so it takes touches while it is
        // open.
        PopupWindow popup = new PopupWindow(content, anchor.getWidth(), height, true);
        popup.setOutsideTouchable(true);
        ListView listView = (ListView) content.findViewById(R.id.screen_size_listview);
        listView.setAdapter(new ScreenSizeAdapter(this, new ScreenSettingCallback(this, popup, label)));
        popup.showAsDropDown(anchor);
    }

    /**
     * Uses the same preference that the path dialog preselects from, so the label and the dialog
     * agree.
     */
    private void refreshCachePathText() {
        cachePathText.setText(DownloadManagerPro.isUsedExternalSpace(getApplicationContext()) ? R.string.storage_external : R.string.storage_internal);
    }

    private void refreshDecodeText() {
        decodeText.setText(decodeType == 1 ? R.string.hard_decode : R.string.soft_decode);
    }

    private void refreshScreenText() {
        // Defaults to true, so a fresh install shows the own-screen text rather than a size.
        if (PreferenceUtil.getBoolean2(getApplicationContext(), SCREEN_SELF_KEY, true)) {
            screenSizeText.setText(R.string.screen_setting_dlg_tips2);
        } else {
            setScreenKeyText(screenSizeText);
        }
    }

    /**
     * Total and free space of the storage at path, or the unavailable text when there is none.
     */
    private String getStorageSizeText(String path) {
        if (TextUtils.isEmpty(path)) {
            return getString(R.string.storage_unavailable);
        }
        // Both values go into the setting_storage_size format text, total first and free second.
        File dir = new File(path);
        return getString(R.string.setting_storage_size, Formatter.formatFileSize(this, getTotalSpace(dir)),
                Formatter.formatFileSize(this, getAvailableSpace(dir)));
    }

    /**
     * Gives every dialog here the same plain frame. setContentView must follow show(), because the
     * dialog installs its own layout when first shown, which would replace one set earlier.
     */
    private Dialog showDialog(View layout) {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        return dialog;
    }

    private void showClearCacheDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_layout, null);
        TextView msgView = (TextView) layout.findViewById(R.id.dlg_msg);
        TextView cancelView = (TextView) layout.findViewById(R.id.dlg_cancel);
        TextView confirmView = (TextView) layout.findViewById(R.id.dlg_confirm);
        msgView.setText(R.string.setting_clear_cache_msg);
        cancelView.setText(R.string.dlg_cancel);
        confirmView.setText(R.string.dlg_confirm);
        // Both buttons get listeners that hold the dialog, so either can dismiss it.
        Dialog dialog = showDialog(layout);
        cancelView.setOnClickListener(new DismissDialogListener(this, dialog));
        confirmView.setOnClickListener(new DismissDialogThenHideListener(this, dialog));
    }

    private void showCachePathDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dlg_setting_cache_path, null);
        ImageView externalSelect = (ImageView) layout.findViewById(R.id.external_storage_selectView);
        ImageView internalSelect = (ImageView) layout.findViewById(R.id.internal_storage_selectView);
        TextView externalSize = (TextView) layout.findViewById(R.id.external_storage_size);
        TextView internalSize = (TextView) layout.findViewById(R.id.internal_storage_size);
        // Exactly one of the two icons starts selected, matching the stored root.
        boolean external = DownloadManagerPro.isUsedExternalSpace(getApplicationContext());
        externalSelect.setSelected(external);
        internalSelect.setSelected(!external);
        // Each size line describes its own root, even the one not in use; a root with no path
        // shows the unavailable text.
        externalSize.setText(getStorageSizeText(DownloadManagerPro.getStoragePath(this, true)));
        internalSize.setText(getStorageSizeText(DownloadManagerPro.getStoragePath(this, false)));
        Dialog dialog = showDialog(layout);
        layout.findViewById(R.id.external_storage_lay).setOnClickListener(new ImageSelectFirstClickListener(this, externalSelect, internalSelect));
        layout.findViewById(R.id.internal_storage_lay).setOnClickListener(new ImageToggleClickListener(this, externalSelect, internalSelect));
        layout.findViewById(R.id.dlg_cancel).setOnClickListener(new DismissDialogClickListener2(this, dialog));
        // The confirm listener is given only the external icon, so the root stored is decided by
        // that icon's state when confirm is tapped.
        layout.findViewById(R.id.dlg_confirm).setOnClickListener(new DialogConfirmClickListener(this, dialog, externalSelect));
    }

    private void showDecodeDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dlg_setting_decode, null);
        ImageView hardSelect = (ImageView) layout.findViewById(R.id.setting_decode_hard_selectView);
        ImageView softSelect = (ImageView) layout.findViewById(R.id.setting_decode_soft_selectView);
        // A choice left unconfirmed last time is dropped.
        decodeType = PreferenceUtil.getInt2(this, DECODE_TYPE_KEY, DEFAULT_DECODE_TYPE);
        // Any stored value other than 1 preselects software.
        hardSelect.setSelected(decodeType == 1);
        softSelect.setSelected(decodeType != 1);
        Dialog dialog = showDialog(layout);
        layout.findViewById(R.id.setting_decode_hard).setOnClickListener(new ImageSelectOneClickListener(this, hardSelect, softSelect));
        layout.findViewById(R.id.setting_decode_soft).setOnClickListener(new ImageSelectZeroClickListener(this, hardSelect, softSelect));
        layout.findViewById(R.id.dlg_cancel).setOnClickListener(new DismissDialogSafeListener(this, dialog));
        // Pressing cancel leaves decodeType as the option taps set it, which is why it is reloaded
        // when the dialog next opens.
        layout.findViewById(R.id.dlg_confirm).setOnClickListener(new DismissDialogThenRunListener(this, dialog));
    }

    /**
     * Option 2 (lay2) is the phone's own screen and shows its pixel size; option 1 (lay1) is a size
     * picked from the drop-down list under lay1_size_lay, which opens only while option 1 is on.
     */
    private void showScreenDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dlg_setting_screen, null);
        ImageView customSelect = (ImageView) layout.findViewById(R.id.lay1_selectView);
        TextView customText = (TextView) layout.findViewById(R.id.lay1_tip1);
        LinearLayout sizeLayout = (LinearLayout) layout.findViewById(R.id.lay1_size_lay);
        TextView sizeText = (TextView) layout.findViewById(R.id.lay1_tip2);
        ImageView selfSelect = (ImageView) layout.findViewById(R.id.lay2_selectView);
        TextView selfText = (TextView) layout.findViewById(R.id.lay2_tip1);
        TextView widthText = (TextView) layout.findViewById(R.id.lay2_width);
        TextView heightText = (TextView) layout.findViewById(R.id.lay2_height);

        // Defaults to true, the phone's own screen.
        boolean self = PreferenceUtil.getBoolean2(getApplicationContext(), SCREEN_SELF_KEY, true);
        setSelectedState(selfSelect, selfText, self);
        setSelectedState(customSelect, customText, !self);
        // In size mode the width and height lines show only their captions, with no pixel numbers.
        if (self) {
            setScreenSizeTexts(widthText, heightText);
        } else {
            widthText.setText(R.string.width);
            heightText.setText(R.string.height);
        }
        // Always filled, even in own-screen mode, so switching to size mode shows the stored size
        // at once.
        setScreenKeyText(sizeText);

        Dialog dialog = showDialog(layout);
        // The own-screen icon and its text get separate listener objects, while the size-mode icon
        // and text below share one instance; all of them receive every view they may update.
        selfSelect.setOnClickListener(new ScreenModeSelectListener(this, selfSelect, selfText, customSelect, customText, widthText, heightText));
        selfText.setOnClickListener(new ScreenModeSafeClickListener(this, selfSelect, selfText, customSelect, customText, widthText, heightText));
        ScreenModeClickListener customListener = new ScreenModeClickListener(this, selfSelect, selfText, customSelect, customText, widthText, heightText);
        customSelect.setOnClickListener(customListener);
        customText.setOnClickListener(customListener);
        // Receives the size-mode icon so it can check that option 1 is on before opening the list.
        sizeLayout.setOnClickListener(new ExpandListClickListener(this, customSelect, layout, sizeLayout, sizeText));
        // Confirm receives only the own-screen icon, whose state decides the mode that is stored.
        layout.findViewById(R.id.dlg_confirm).setOnClickListener(new DialogSwitchClickListener(this, dialog, selfSelect));
    }
}
