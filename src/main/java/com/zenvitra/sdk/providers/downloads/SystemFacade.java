/*
 * Gives the download code the wall clock and the active network through one object built on a
 * Context, so both can be swapped in one place.
 */
package com.zenvitra.sdk.providers.downloads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The clock and network state the download code reads.
 */
public class SystemFacade {

    private final Context mContext;

    public SystemFacade(Context context) {
        mContext = context;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * The active network, or null when there is none.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null both when the connectivity service is unavailable and when no network is
        // active, so callers need only one null check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
