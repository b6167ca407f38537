/*
 * Runs on the UI thread after the cache size has been recalculated, and writes the activity's
 * cacheSize into cacheSizeText as a formatted file size.
 */
package com.branetec.vrclient;

import android.text.format.Formatter;

class CacheSizeUpdateTask implements Runnable {
    final ClearCacheRefreshTask parentTask;

    CacheSizeUpdateTask(ClearCacheRefreshTask clearCacheRefreshTask) {
        this.parentTask = clearCacheRefreshTask;
    }

    @Override
    public void run() {
        parentTask.activity.cacheSizeText.setText(Formatter.formatFileSize(parentTask.activity.getApplicationContext(), parentTask.activity.cacheSize));
    }
}
