/*
 * Switches the device's Wi-Fi hotspot and mobile data through hidden ConnectivityManager and
 * WifiManager methods, which it reaches by reflection, and publishes the hotspot's SSID, password
 * and encryption to SendServerState.apConfig. The state of each radio before a change is saved as
 * a boolean in the "share_apk" preferences so that the opposite call can restore it.
 * setHotspotEnabled(true, ...) records Wi-Fi and turns it off, and setHotspotEnabled(false, ...)
 * restores it. setMobileDataEnabled(false) records mobile data, and setMobileDataEnabled(true)
 * turns it back on only if the record says it was on. Reflection failures are printed rather than
 * thrown.
 */
package com.branetec.vrclient.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.sendserver.SendServerState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 热点相关
 */
public class HotspotHelper {


    /**
     * 打开、关闭手机流量
     *
     * @param enabled true:打开   false:关闭
     * @param context
     */
    public static void setMobileDataEnabled(Context context, boolean enabled) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (enabled) {
            // Data is turned back on only if an earlier disable call recorded it as on; with no
            // record the default false makes this call do nothing.
            if (!loadPreference(context, "mobile_isOpen", false)) return;
        } else {
            // The current state is saved before switching off so the matching enable call can
            // restore it; if data was already off, false is stored and nothing is invoked.
            boolean isOpen = isMobileDataEnabled(conMgr);
            savePreference(context, "mobile_isOpen", isOpen);
            if (!isOpen) return;
        }

        try {
            // getDeclaredMethod looks only at methods declared on the runtime class; if the method
            // is absent or the call is refused, the exception is printed and the data state stays
            // as it was.
            Method setMobileDataEnabled = conMgr.getClass().getDeclaredMethod("setMobileDataEnabled", boolean.class);
            setMobileDataEnabled.invoke(conMgr, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 热点是否已开启
     *
     * @param context
     * @return
     */
    public static boolean isHotspotEnabled(Context context) {
        // A state that cannot be read becomes WIFI_AP_STATE_FAILED, so this returns false in that
        // case.
        return getHotspotState(context) == WifiApState.WIFI_AP_STATE_ENABLED;
    }

    /**
     * 流量使用状态
     *
     * @param manager
     * @return
     */
    private static boolean isMobileDataEnabled(ConnectivityManager manager) {
        Class cmClass = manager.getClass();
        // This stays false when reflection fails, and the disable path in setMobileDataEnabled
        // then records data as off.
        Boolean isOpen = false;
        try {
            Method getMobileDataEnabled = cmClass.getMethod("getMobileDataEnabled");
            isOpen = (Boolean) getMobileDataEnabled.invoke(manager);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        // 获取包管理者对象
        PackageManager packageManger = context.getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = packageManger.getPackageInfo(
                    context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "1.0" when the package cannot be found.
            versionName = "1.0";
            e.printStackTrace();
        }
        return versionName;

    }

    public static void savePreference(Context context, String key, boolean value) {
        SharedPreferences.Editor share = context.getSharedPreferences("share_apk", Context.MODE_PRIVATE).edit();
        share.putBoolean(key, value);
        // commit writes the value before it returns; its success flag is ignored here.
        share.commit();
    }

    public static boolean loadPreference(Context context, String key, boolean def) {
        SharedPreferences share = context.getSharedPreferences("share_apk", Context.MODE_PRIVATE);
        // This class uses the keys "mobile_isOpen" and "wifi_isOpen"; def is returned when a key
        // was never saved.
        return share.getBoolean(key, def);

    }

    public static void printHotspotConfig(Context context) {
        WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method getConfig = null;

        try {
            getConfig = mWifi.getClass().getMethod("getWifiApConfiguration");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // If the lookup above failed, getConfig is null and this call throws; the last catch
            // absorbs that, and SendServerState.apConfig is left unchanged.
            WifiConfiguration wConfig = (WifiConfiguration) getConfig.invoke(mWifi);
            WifiApConfig wifiApConfig = new WifiApConfig();
            wifiApConfig.ssid = wConfig.SSID;
            wifiApConfig.password = wConfig.preSharedKey;
            wifiApConfig.encryption = WifiSecurity.getEncryption(wConfig);
            // Replaces the shared config with the hotspot's current settings; the password is kept
            // there but masked in the log.
            SendServerState.apConfig = wifiApConfig;
            Logger.debug("", "wifiInfo.SSID： " + wifiApConfig.ssid);
            Logger.debug("", "wifiInfo.password： ******");
            Logger.debug("", "wifiInfo.加密方式： " + WifiSecurity.getEncryption(wConfig));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setHotspotEnabled(boolean isOpen, Context context) {
        System.out.println("打开wifi热点 enabled： " + isOpen);
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //先关闭wifi
        if (isOpen) {
            // Wi-Fi's state is recorded and Wi-Fi is switched off before the hotspot starts; both
            // the close path and the error path below restore it from this key.
            savePreference(context, "wifi_isOpen", manager.isWifiEnabled());
            manager.setWifiEnabled(false);
        }
        try {
            WifiConfiguration config = new WifiConfiguration();
            // The SSID is the device's model name.
            config.SSID = Build.MODEL;
            // 设置密码
            config.preSharedKey = "CHANGE_ME_PSK";
            // 设置 WIFI 加密方式
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            /** 密钥管理协议支持 */
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);

            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);

            Method method = manager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // The same call both opens and closes the hotspot, and isOpen is the state it asks
            // for.
            method.invoke(manager, config, isOpen);

            WifiApConfig wifiApConfig = new WifiApConfig();
            wifiApConfig.ssid = config.SSID;
            wifiApConfig.password = config.preSharedKey;
            wifiApConfig.encryption = WifiSecurity.getEncryption(config);
            // This runs when closing too, so apConfig then describes the hotspot that was just
            // switched off.
            SendServerState.apConfig = wifiApConfig;

            Logger.debug("", "wifi配置： apConfig.SSID： " + wifiApConfig.ssid + " apConfig.preSharedKey: ******" + " 加密方式： " + wifiApConfig.encryption);
        } catch (Exception e) {
            System.out.println("err in setWifiApEnabled: " + e.toString());
            if (isOpen) {
                // If opening fails, Wi-Fi is put back as it was, because it was already switched
                // off above.
                manager.setWifiEnabled(loadPreference(context, "wifi_isOpen", false));
            }
        }
        if (!isOpen) {
            // Closing restores the recorded Wi-Fi state; if no open call ever recorded it, the
            // default false leaves Wi-Fi off.
            manager.setWifiEnabled(loadPreference(context, "wifi_isOpen", false));
        }
    }

    private static WifiApState getHotspotState(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method2 = manager.getClass().getMethod("getWifiApState");
            int tmp = ((Integer) method2.invoke(manager)).intValue();
            System.out.println("getWifiApState tmp: " + tmp);
            // Values of 10 and above are shifted down; for example, 13 becomes 3, which is
            // WIFI_AP_STATE_ENABLED in the enum's order.
            if (tmp >= 10) {
                tmp -= 10;
            }
            // An index outside 0 to 4 throws here, and the catch turns that into
            // WIFI_AP_STATE_FAILED.
            return WifiApState.class.getEnumConstants()[tmp];
        } catch (Exception e) {
            System.out.println("err in getWifiApState: " + e.toString());
        }
        return WifiApState.WIFI_AP_STATE_FAILED;
    }

    /**
     * getHotspotState indexes these constants by the platform's integer state, so reordering them
     * breaks that mapping.
     */
    public enum WifiApState {
        WIFI_AP_STATE_DISABLING,
        WIFI_AP_STATE_DISABLED,
        WIFI_AP_STATE_ENABLING,
        WIFI_AP_STATE_ENABLED,
        WIFI_AP_STATE_FAILED
    }
}
