/*
 * Listens for package-installed broadcasts. When the new package matches a record kept by
 * AdClickStore, it passes that record to ScoreAdManager.onAdClicked with false. unregister must
 * get the same context the receiver was registered with, and it swallows the error raised for a
 * receiver that was never registered.
 */
package com.pelvevik.adapk.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.ScoreAdInfo;

/**
 * Watches package installs: when the installed package is one of the clicked score ads kept by
 * AdClickStore, its score is claimed through ScoreAdManager.
 */
public class ApkChangeBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = ApkChangeBroadcastReceiver.class.getName();

    public static void register(Context context, ApkChangeBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public static void unregister(Context context, ApkChangeBroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
                // For a package: URI the scheme-specific part is the bare package name.
                String packageName = intent.getData().getSchemeSpecificPart();
                Logger.debug(TAG, "package added: " + packageName);
                ScoreAdInfo info = AdClickStore.getRecord(context, packageName);
                if (info != null) {
                    ScoreAdManager.onAdClicked(info, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
