/*
 * Runs on the UI thread after ClearCacheTask has emptied the caches and recalculated their size.
 * It toasts how much space was freed, then shows the new cache size.
 */
package com.branetec.vrclient;

import android.text.format.Formatter;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;

class ClearCacheResultTask implements Runnable {
    final ClearCacheTask clearTask;
    final long sizeBefore;

    ClearCacheResultTask(ClearCacheTask task, long before) {
        this.clearTask = task;
        this.sizeBefore = before;
    }

    @Override
    public void run() {
        try {
            // Freed space is the snapshot taken before clearing minus the recalculated size; for
            // example 5,000,000 before and 1,200,000 after gives 3,800,000. A zero or negative
            // result picks the plain "finished" message instead of a size.
            long freedSize = sizeBefore - clearTask.activity.cacheSize;
            Toast toast = freedSize > 0 ? Toast.makeText(clearTask.activity.getApplicationContext(), clearTask.activity.getString(R.string.total_claen_cache_size) + Formatter.formatFileSize(clearTask.activity.getApplicationContext(), freedSize), Toast.LENGTH_SHORT) : Toast.makeText(clearTask.activity.getApplicationContext(), clearTask.activity.getString(R.string.total_claen_cache_finish), Toast.LENGTH_SHORT);
            toast.show();
            // This refreshes the label even when the toast message is the plain one, so the view
            // always matches the recalculated cacheSize.
            clearTask.activity.cacheSizeText.setText(Formatter.formatFileSize(clearTask.activity.getApplicationContext(), clearTask.activity.cacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
