/*
 * Thin static wrappers that each forward to android.util.Log at a fixed level.
 */
package com.branetec.vrclient.config;

import android.util.Log;

/**
 * App-wide logging over android.util.Log.
 */
public class Logger {

    /** Tag for messages logged without one. */
    static final String TAG = "vrclient";

    /**
     * Logs at debug level under the shared tag.
     */
    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable tr) {
        // Passes an empty message with the throwable, so Log prints the stack trace.
        Log.e(tag, "", tr);
    }
}
