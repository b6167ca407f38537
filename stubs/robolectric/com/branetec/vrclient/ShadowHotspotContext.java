package com.branetec.vrclient;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's Wi-Fi hotspot, which Robolectric does not have: every context's WIFI_SERVICE is one
 * WifiManager that also answers the hidden hotspot calls the app makes by reflection (torreria.ShareUtils,
 * network.HotspotHelper): setWifiApEnabled turns it on or off with the configuration given, getWifiApState and
 * getWifiApConfiguration report it; ShadowHotspotTethering names its interface. Its address is this machine's, from
 * the hotspot.address setting (surefire's argLine) that ShareConstants.HOTSPOT_ADDRESS reads. It starts off in each
 * test.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class ShadowHotspotContext extends ShadowContextImpl {

    private static HotspotWifiManager hotspot;

    @Implementation
    @Override
    protected Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (Context.WIFI_SERVICE.equals(name) && service instanceof WifiManager) {
            if (hotspot == null) {
                hotspot = new HotspotWifiManager((WifiManager) service);
            }
            return hotspot;
        }
        return service;
    }

    static boolean isOn() {
        return hotspot != null && hotspot.getWifiApState() == HotspotWifiManager.WIFI_AP_STATE_ENABLED;
    }

    @Resetter
    public static void reset() {
        ShadowContextImpl.reset();
        hotspot = null;
    }

    /** The framework's WifiManager with a hotspot. */
    public static final class HotspotWifiManager extends WifiManager {

        private static final int WIFI_AP_STATE_DISABLED = 11;
        private static final int WIFI_AP_STATE_ENABLED = 13;

        private volatile int state = WIFI_AP_STATE_DISABLED;
        private volatile WifiConfiguration config;

        HotspotWifiManager(WifiManager framework) {
            super(ReflectionHelpers.getField(framework, "mContext"), ReflectionHelpers.getField(framework, "mService"),
                    Looper.getMainLooper());
        }

        public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
            this.config = config;
            state = enabled ? WIFI_AP_STATE_ENABLED : WIFI_AP_STATE_DISABLED;
            // Switches the state at once and always returns true, where the framework's hotspot
            // first passes through enabling or disabling states and can fail.
            return true;
        }

        @Override
        public int getWifiApState() {
            return state;
        }

        @Override
        public WifiConfiguration getWifiApConfiguration() {
            // Null until setWifiApEnabled has run, where the framework returns the saved or
            // default hotspot configuration.
            return config;
        }
    }
}
