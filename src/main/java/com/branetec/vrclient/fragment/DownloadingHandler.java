/*
 * Applies download-list updates to a GameDownloadingFragment on the handler's thread, choosing the
 * action by message code. Code 3 finishes a load: it hides the loading view, refreshes the empty
 * view and the adapter, and registers the adapter with the shared download manager for progress
 * updates. Codes 4 and 5 both empty the item list, refresh the adapter and call loadTasks again.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.NetUtils;

class DownloadingHandler extends Handler {
    final GameDownloadingFragment fragment;

    DownloadingHandler(GameDownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Messages that arrive after the activity has finished are dropped, so no view of a
            // closed screen is touched.
            if (!NetUtils.isActivityFinished(fragment.activity)) {
                switch (msg.what) {
                    case 3:
                        fragment.hideLoading();
                        fragment.updateEmptyView();
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        // Registering here, after the list is refreshed, points progress callbacks
                        // at the current adapter; if adapter is null, null is what gets
                        // registered.
                        AppConfig.downloadManager.setProgressUpdateListener(fragment.adapter);
                        break;
                    case 4:
                        // Clearing and notifying before loadTasks leaves the list empty rather
                        // than stale while the reload runs.
                        fragment.downloadItems.clear();
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.loadTasks();
                        break;
                    case 5:
                        fragment.downloadItems.clear();
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        fragment.loadTasks();
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
