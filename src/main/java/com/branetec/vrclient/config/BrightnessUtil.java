/*
 * Static helpers that read and write the system screen brightness through Settings.System. They
 * cover the current level, writing a level and notifying observers, reading and switching between
 * automatic and manual mode, and checking the WRITE_SETTINGS permission that the writing methods
 * depend on.
 */
package com.branetec.vrclient.config;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

public class BrightnessUtil {

    /**
     * 获取亮度
     */
    public static int getBrightness(Activity activity) {
        // Stays 0 when the setting cannot be read, so a 0 result can mean either a real zero level
        // or a failed read.
        int brightness = 0;

        ContentResolver cr = activity.getContentResolver();
        try {
            brightness =    android.provider.Settings.System.getInt(
                    cr, android.provider.Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return brightness;
    }
    /**
     * 设置亮度
     */
    public static void setBrightness(ContentResolver resolver, int bright) {
        Uri uri = android.provider.Settings.System
                .getUriFor("screen_brightness");
        android.provider.Settings.System.putInt(resolver,
                "screen_brightness", bright);
        // Notifying the setting's URI lets content observers registered on that URI see the new
        // value at once.
        resolver.notifyChange(uri, null);
    }


    public static boolean isAutoBrightness(ContentResolver resolver) {
        // Defaults to false, so a missing mode setting is reported as manual.
        boolean isAutoBrightness = false;
        try {
            isAutoBrightness = android.provider.Settings.System.getInt(resolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) 
                        == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAutoBrightness;
    }

    /**
     * 设置手动
     */
    public static boolean setManualBrightness(Activity activity) {
        // Returns the result of putInt, which is true when the value was stored.
        return android.provider.Settings.System.putInt(activity.getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 设置自动
     */
    public static boolean setAutoBrightness(Activity activity) {
        return android.provider.Settings.System.putInt(activity.getContentResolver(), 
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static boolean hasWriteSettingsPermission(Activity activity) {
        // Compares the check result with PERMISSION_GRANTED; the put methods above need this
        // permission to succeed.
        return activity.checkCallingOrSelfPermission(
                "android.permission.WRITE_SETTINGS") == PackageManager.PERMISSION_GRANTED;
    }

}
