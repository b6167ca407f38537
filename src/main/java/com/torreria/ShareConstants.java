package com.torreria;

public class ShareConstants {
    public static final String ACTION_MY_DELETE_SERVICE = "android.intent.action.MY_DELETE_SERVICE";
    public static final String SERVICE_CLASS_NAME = "com.torreria.PersonalService";
    /**
     * When true, the client watcher keeps running even with zero clients.
     */
    public static boolean recheckConnections = false;
}
