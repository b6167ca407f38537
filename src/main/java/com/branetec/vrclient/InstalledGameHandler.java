/*
 * Applies the installed game query result to the screen on the handler's thread. Only message 3 is
 * handled: it hides the loading view, replaces gameList with the posted tasks and refreshes the
 * empty view and the adapter, after first returning if the activity is finished.
 */
package com.branetec.vrclient;

import android.os.Handler;
import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.NetUtils;

import java.util.List;

class InstalledGameHandler extends Handler {
    final InstalledGameActivity activity;

    InstalledGameHandler(InstalledGameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (NetUtils.isActivityFinished(activity))
                return;
            switch (msg.what) {

                case 3:// 查询数据库
                {
                    activity.hideLoading();
                    activity.gameList.clear();
                    // arg1 of 1 means obj holds the task list; any other value leaves gameList
                    // empty, so a failed query clears stale entries instead of keeping them.
                    if (1 == msg.arg1) {
                        @SuppressWarnings("unchecked")
                        List<DownLoadTask> _list = (List<DownLoadTask>) msg.obj;
                        // The cast relies on the sender putting a List of DownLoadTask in obj
                        // whenever arg1 is 1.
                        activity.gameList.addAll(_list);
                    }
                    activity.refreshEmptyView();
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }
                }
                break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
