/*
 * Builds the installed-games list off the UI thread and hands it to the fragment's handler as one
 * code 3 message. It asks the shared download manager for completed tasks of the fragment's
 * download type and keeps each successful one whose package is installed. A task whose package is
 * not installed and whose file no longer exists is removed from download history instead. The
 * message carries arg1 1 and the list on success, or arg1 0 and no list on failure.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.ArrayList;
import java.util.List;

class InstalledQueryTask implements Runnable {
    final GameInstalledFragment fragment;

    InstalledQueryTask(GameInstalledFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // If values is null, the message goes out with arg1 0, so the handler shows an empty list.
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = 0;
        try {
            List<DownLoadTask> values = AppConfig.downloadManager.getCompletionTaskContainsDeleted(fragment.downloadType);
            if (values != null) {
                List<DownLoadTask> queryRes = new ArrayList<DownLoadTask>();
                int size = values.size();
                Logger.debug(GameInstalledFragment.TAG, "query size=" + size);
                for (int i = 0; i < size; i++) {
                    DownLoadTask task = values.get(i);
                    // Null entries and tasks not in a success state are skipped and left in
                    // history.
                    if (task != null && DownLoadTask.isSuccess(task.state)) {
                        boolean isInstalled = NetUtils.isAppInstalled(fragment.activity, task.gamepack);
                        if (isInstalled) {
                            queryRes.add(task);
                        } else if (!isInstalled && !task.fileIsExists()) {
                            // neither installed nor downloaded file present: drop the history entry
                            AppConfig.downloadManager.reMoveDownLoadHistory(task.downid);
                        }
                    }
                }
                msg.what = 3;
                msg.arg1 = 1;
                msg.obj = queryRes;
            }
        } catch (Exception e) {
            msg.what = 3;
            msg.arg1 = 0;
            msg.obj = null;
            e.printStackTrace();
        }
        fragment.handler.sendMessage(msg);
    }
}
