/*
 * Background job that clears both the app cache and the image loader's disc cache, recalculates
 * the size, and posts ClearCacheResultTask to report the result.
 */
package com.branetec.vrclient;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.branetec.vrclient.config.CacheSizeUtil;

class ClearCacheTask implements Runnable {
    final SettingActivity activity;

    ClearCacheTask(SettingActivity context) {
        this.activity = context;
    }

    @Override
    public void run() {
        try {
            CacheSizeUtil.clearCache(activity.getApplicationContext());
            ImageLoader.getInstance().clearDiscCache();
            // The old size must be read before calcCacheSize overwrites cacheSize; otherwise the
            // freed amount would always come out as zero.
            long lastCacheSize = activity.cacheSize;
            activity.calcCacheSize(false);
            activity.runOnUiThread(new ClearCacheResultTask(this, lastCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
