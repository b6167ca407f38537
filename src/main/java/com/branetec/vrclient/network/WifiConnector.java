/*
 * Each connect call starts its own short-lived thread. On that thread, joinNetwork turns Wi-Fi on
 * if needed, deletes stale configurations with the same SSID, adds one built by createConfig and
 * enables it. The boolean it returns picks which listener method fires. The WifiManager and the
 * listener field are the only shared state, and the listener is read once the join is over.
 */
package com.branetec.vrclient.network;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.branetec.vrclient.config.Logger;

import java.util.List;

/**
 * Joins a Wi-Fi network (the sender's hotspot) on a worker thread: turns Wi-Fi on, replaces any
 * saved network of that SSID and enables the new one. The listener hears onConnected when the
 * system took the network, onFailed otherwise; the actual connection shows up later as a
 * CONNECTIVITY_ACTION broadcast.
 */
public class WifiConnector {

    private static final String TAG = WifiConnector.class.getSimpleName();

    public enum WifiCipher {
        WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_WPA2
    }

    public interface ConnectListener {
        void onConnected();

        void onFailed();
    }

    private final WifiManager wifiManager;
    /**
     * Read by the worker only after the join, so a listener set while a join is running still gets
     * that join's result. When it is null, the result is only logged.
     */
    private ConnectListener connectListener;

    public WifiConnector(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setConnectListener(ConnectListener listener) {
        this.connectListener = listener;
    }

    /** SSID of the current Wi-Fi connection as the system reports it (usually in double quotes), or null. */
    public String getConnectedSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        // getConnectionInfo may return null, hence the check. To match a hotspot, compare with the
        // quoted form "\"" + ssid + "\"" that joinNetwork uses.
        return info == null ? null : info.getSSID();
    }

    public void connect(final String ssid, final String password, final WifiCipher cipher) {
        new Thread() {
            @Override
            public void run() {
                // Stays false when joinNetwork throws, for example when the sleep is interrupted
                // or a WifiManager call fails, so any exception ends in onFailed.
                boolean ok = false;
                try {
                    ok = joinNetwork(ssid, password, cipher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.debug(TAG, "connect " + ssid + " result: " + ok);
                // This runs on the worker thread, not the main thread, so a listener that updates
                // views must post to the main thread itself.
                if (connectListener != null) {
                    if (ok) {
                        connectListener.onConnected();
                    } else {
                        connectListener.onFailed();
                    }
                }
            }
        }.start();
    }

    /**
     * Returns true only when the new configuration was added and enableNetwork accepted it. That
     * means the system took the network, not that the link is already up. If Wi-Fi is still off
     * after the wait, the join carries on anyway and the later calls decide the result.
     */
    private boolean joinNetwork(String ssid, String password, WifiCipher cipher) throws InterruptedException {
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            // Waits up to 10 s for Wi-Fi to come on.
            for (int i = 0; i < 100 && !wifiManager.isWifiEnabled(); i++) {
                Thread.sleep(100);
            }
        }
        // Saved SSIDs are stored in double quotes, so a hotspot named Hotspot is matched as
        // "\"Hotspot\"". Every match is removed so that an old password or cipher cannot be
        // reused. The list can be null, and then nothing is removed.
        List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
        if (saved != null) {
            for (WifiConfiguration config : saved) {
                if (("\"" + ssid + "\"").equals(config.SSID)) {
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        }
        // addNetwork returns -1 when it refuses the configuration; nothing was added, so there is
        // nothing to enable.
        int networkId = wifiManager.addNetwork(createConfig(ssid, password, cipher));
        if (networkId == -1) {
            return false;
        }
        // Passing true disables the other saved networks, so the device does not fall back to a
        // different access point.
        boolean enabled = wifiManager.enableNetwork(networkId, true);
        // Saves the new configuration first; reconnect then asks the system to start joining it
        // now.
        wifiManager.saveConfiguration();
        wifiManager.reconnect();
        return enabled;
    }

    /**
     * Builds a fresh configuration on every call. The cipher decides which key field and
     * management flags are set, and the password is not used for an open network.
     */
    private WifiConfiguration createConfig(String ssid, String password, WifiCipher cipher) {
        WifiConfiguration config = new WifiConfiguration();
        // SSID and passwords are wrapped in double quotes, which WifiConfiguration reads as ASCII
        // text rather than hex.
        config.SSID = "\"" + ssid + "\"";
        switch (cipher) {
            case WIFICIPHER_WEP:
                // The key goes into slot 0, which is also the slot used for sending. Both open and
                // shared-key authentication are allowed.
                config.wepKeys[0] = "\"" + password + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WIFICIPHER_WPA:
                // WPA and WPA2 are built the same way except for the protocol bit: WPA for the
                // first, RSN for WPA2.
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                break;
            case WIFICIPHER_WPA2:
                config.preSharedKey = "\"" + password + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                break;
            default:
                // WIFICIPHER_NOPASS ends up here: no key and no key management.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }
}
