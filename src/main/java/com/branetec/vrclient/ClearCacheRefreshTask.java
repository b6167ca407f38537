/*
 * Background job that recalculates the settings screen's cache size, then posts
 * CacheSizeUpdateTask to the UI thread to show it.
 */
package com.branetec.vrclient;

class ClearCacheRefreshTask implements Runnable {
    final SettingActivity activity;

    ClearCacheRefreshTask(SettingActivity context) {
        this.activity = context;
    }

    @Override
    public void run() {
        activity.calcCacheSize(false);
        // The text view may only be touched on the UI thread, so the display step is posted rather
        // than done here.
        activity.runOnUiThread(new CacheSizeUpdateTask(this));
    }
}
