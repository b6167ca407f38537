/*
 * Checks the strongest evidence first: the hidden WPA2_PSK bit, then WPA_PSK with or without RSN,
 * then a WEP key in slot 0, and open otherwise.
 */
package com.branetec.vrclient.network;

import android.net.wifi.WifiConfiguration;

/**
 * Security code of a Wi-Fi configuration as the transfer QR code carries it ("security"):
 * 0 open, 1 WEP, 2 WPA, 4 WPA2. WaitConnectActivity maps the same codes back to a cipher.
 */
public class WifiSecurity {

    public static final int OPEN = 0;
    public static final int WEP = 1;
    public static final int WPA = 2;
    public static final int WPA2 = 4;

    /** KeyMgmt.WPA2_PSK, a hidden constant used by hotspot configurations. */
    private static final int KEY_MGMT_WPA2_PSK = 4;

    public static int getEncryption(WifiConfiguration config) {
        if (config.allowedKeyManagement.get(KEY_MGMT_WPA2_PSK)) {
            return WPA2;
        }
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            // WPA_PSK with RSN counts as WPA2. For example, WifiConnector's WIFICIPHER_WPA2
            // configuration gives 4 here, while its WIFICIPHER_WPA one gives 2.
            return config.allowedProtocols.get(WifiConfiguration.Protocol.RSN) ? WPA2 : WPA;
        }
        if (config.wepKeys[0] != null) {
            return WEP;
        }
        return OPEN;
    }
}
