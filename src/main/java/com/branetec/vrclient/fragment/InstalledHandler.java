/*
 * Applies installed-game query results to a GameInstalledFragment on the handler's thread. Code 3
 * carries the result built by InstalledQueryTask: it hides the loading view, replaces the
 * fragment's task list and refreshes the empty view and adapter. Codes 4 and 5 both ask the
 * fragment to reload its tasks.
 */
package com.branetec.vrclient.fragment;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.NetUtils;

class InstalledHandler extends Handler {
    final GameInstalledFragment fragment;

    InstalledHandler(GameInstalledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (!NetUtils.isActivityFinished(fragment.activity)) {
                switch (msg.what) {
                    case 3:
                        fragment.hideLoading();
                        // The list is cleared even when the query failed, so a failure shows an
                        // empty list rather than old entries.
                        fragment.tasks.clear();
                        // An arg1 of 1 marks that obj holds the result list; with arg1 0, obj is
                        // never read.
                        if (1 == msg.arg1) {
                            @SuppressWarnings("unchecked")
                            List<DownLoadTask> values = (List<DownLoadTask>) msg.obj;
                            fragment.tasks.addAll(values);
                        }
                        fragment.updateEmptyView();
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                        break;
                    case 4:
                        fragment.reloadTasks();
                        break;
                    case 5:
                        fragment.reloadTasks();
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
