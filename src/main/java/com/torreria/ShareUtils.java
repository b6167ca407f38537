/*
 * Wraps Wi-Fi, hotspot, mobile-data and package-version calls, reaching several hidden
 * ConnectivityManager and WifiManager methods by reflection. A private "share_apk" preference file
 * remembers earlier states. Turning mobile data off saves whether it was on, and turning it on
 * acts only if that flag is true. Enabling the hotspot saves the Wi-Fi state and turns Wi-Fi off,
 * and disabling it restores that state, so each restore depends on the matching earlier call.
 * Reflection failures are printed, not thrown.
 */
package com.torreria;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

public class ShareUtils {

    public static enum WifiApState {
        WIFI_AP_STATE_DISABLING, WIFI_AP_STATE_DISABLED, WIFI_AP_STATE_ENABLING, WIFI_AP_STATE_ENABLED, WIFI_AP_STATE_FAILED
    }


    public static void saveVersion(Context context, String version) {
        Editor ed = context.getSharedPreferences("share_apk", Context.MODE_PRIVATE).edit();
        ed.putString("ver", version);
        ed.commit();
    }

    /**
     * commit writes synchronously, so a getSavedBoolean call right after sees the value.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        Editor ed = context.getSharedPreferences("share_apk", Context.MODE_PRIVATE).edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    /**
     * 打开或关闭手机数据
     */
    public static void setMobileDataEnabled(Context _context, boolean enabled) {

        // Re-enabling is skipped unless an earlier disable recorded mobile data as on; with no
        // record, the default false also skips it.
        if (enabled) {
            if (!getSavedBoolean(_context, "mobile_isOpen", false)) {
                return;
            }
        }

        ConnectivityManager conMgr = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Records the state before turning data off; if it was already off, nothing changes and
        // the saved false later blocks re-enabling.
        if (!enabled) {
            boolean isOpen = isMobileDataEnabled(conMgr);
            saveBoolean(_context, "mobile_isOpen", isOpen);
            if (!isOpen)
                return;
        }


        Method setMobileDataEnabledMethod = null;
        try {
            setMobileDataEnabledMethod = conMgr.getClass().getDeclaredMethod(
                    "setMobileDataEnabled", Boolean.TYPE);

            // 通过反射机制调用invoke()方法
            setMobileDataEnabledMethod.invoke(conMgr, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;

    }

    /**
     * 打开或关闭wifi热点
     */
    public static void setWifiHotspot(boolean enabled, Context context) {
        System.out.println("打开wifi热点 enabled： " + enabled);
        WifiManager mWifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Saves whether Wi-Fi was on before switching it off, so that disabling the hotspot can
        // restore it.
        if (enabled) {
            saveBoolean(context, "wifi_isOpen", mWifiManager.isWifiEnabled());
            mWifiManager.setWifiEnabled(false);
        }
        try {

            final WifiConfiguration config = new WifiConfiguration();
            config.SSID = android.os.Build.MODEL;
            config.preSharedKey = "12122112";
            Method method = mWifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);
            method.invoke(mWifiManager, config, enabled);

        } catch (Exception e) {

            System.out.println("err in setWifiApEnabled: " + e.toString());

        }
        // Restores the Wi-Fi state saved when the hotspot was enabled; if nothing was saved, Wi-Fi
        // stays off.
        if (!enabled)
            mWifiManager.setWifiEnabled(getSavedBoolean(context, "wifi_isOpen", false));
    }

    /**
     * Returns true only for ENABLED; ENABLING, FAILED and reflection errors all give false.
     */
    public static boolean isWifiApEnabled(Context _context) {
        if (getWifiApState(_context) == WifiApState.WIFI_AP_STATE_ENABLED)
            return true;
        else
            return false;
    }

    private static boolean isMobileDataEnabled(ConnectivityManager conMgr) {
        boolean bReturn = false;
        Method getMobileDataEnabledMethod = null; // getMobileDataEnabled方法
        try {
            getMobileDataEnabledMethod = conMgr.getClass().getMethod(
                    "getMobileDataEnabled");
            // 调用getMobileDataEnabled方法
            bReturn = (Boolean) getMobileDataEnabledMethod.invoke(conMgr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bReturn;

    }

    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // Falls back to "1.0" only when the app's own package is not found. A package without
        // versionName yields null, which ApkCopyThread replaces with the saved version.
        String versionName = "1.0";
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean getSavedBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("share_apk",
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }


    public static String getSavedVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("share_apk",
                Context.MODE_PRIVATE);
        if (sp.contains("ver")) {
            return sp.getString("ver", "");
        } else {
            return "";
        }
    }

    private static WifiApState getWifiApState(Context _context) {

        try {
            WifiManager mWifiManager = (WifiManager) _context
                    .getSystemService(Context.WIFI_SERVICE);
            Method method = mWifiManager.getClass().getMethod("getWifiApState");

            int tmp = ((Integer) method.invoke(mWifiManager)).intValue();
            System.out.println("getWifiApState tmp: " + tmp);
            // Values of 10 and above are shifted down by 10. For example, 13 becomes 3, which is
            // WIFI_AP_STATE_ENABLED by declaration order.
            if (tmp >= 10) {
                tmp = tmp - 10;
            }

            // Indexes the enum by ordinal, so the order of WifiApState constants must match the
            // reported numbers. An index outside 0 to 4 throws and is caught below, returning
            // WIFI_AP_STATE_FAILED.
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (Exception e) {
            System.out.println("err in getWifiApState: " + e.toString());
            return WifiApState.WIFI_AP_STATE_FAILED;
        }
    }
}
