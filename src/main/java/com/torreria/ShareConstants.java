package com.torreria;

public class ShareConstants {
    public static final String ACTION_MY_DELETE_SERVICE = "android.intent.action.MY_DELETE_SERVICE";
    public static final String SERVICE_CLASS_NAME = "com.torreria.PersonalService";
    /**
     * The hotspot's own address: Android's 192.168.43.1, or this machine's where the hotspot.address setting
     * gives it (runs on the JVM, where the hotspot is a stand-in).
     */
    public static final String HOTSPOT_ADDRESS = System.getProperty("hotspot.address", "192.168.43.1");
    /**
     * When true, the client watcher keeps running even with zero clients.
     */
    public static boolean recheckConnections = false;
}
