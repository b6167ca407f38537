package com.branetec.vrclient;

import android.net.ConnectivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Part of the hotspot stand-in (ShadowHotspotContext): the hidden getTetheredIfaces names the hotspot's interface
 * while it is on. No interface of this machine has that name, so the app takes the hotspot's own address.
 */
@Implements(value = ConnectivityManager.class, minSdk = 26)
public class ShadowHotspotTethering extends ShadowConnectivityManager {

    @Implementation
    protected String[] getTetheredIfaces() {
        return ShadowHotspotContext.isOn() ? new String[] {"ap0"} : new String[0];
    }

    @Resetter
    public static void reset() {
        ShadowConnectivityManager.reset();
    }
}
