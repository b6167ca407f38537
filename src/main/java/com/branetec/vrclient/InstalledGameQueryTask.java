/*
 * Builds the installed games list off the UI thread from completed game downloads and sends it to
 * the activity's handler as message 3. A task is kept when its download succeeded and its package
 * is installed, and a task that is neither installed nor has its file on disk is removed from
 * download history. arg1 is 1 with a list, possibly empty, or 0 with a null obj after an
 * exception.
 */
package com.branetec.vrclient;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

import java.util.ArrayList;
import java.util.List;

class InstalledGameQueryTask implements Runnable {
    final InstalledGameActivity activity;

    InstalledGameQueryTask(InstalledGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            List<DownLoadTask> downloadTaskList = AppConfig.downloadManager.getCompletionTaskContainsDeleted(DownLoadTask.DownLoad_Type.GAME_TYPE.getValue());
            if (null != downloadTaskList) {
                List<DownLoadTask> list = new ArrayList<DownLoadTask>();
                int size = downloadTaskList.size();
                Logger.debug(InstalledGameActivity.TAG, "query size=" + size);
                for (int i = 0; i < size; i++) {
                    DownLoadTask info = downloadTaskList.get(i);
                    if (info != null && DownLoadTask.isSuccess(info.state)) {
                        boolean isInstalled = NetUtils.isAppInstalled(activity.getApplicationContext(),
                                info.gamepack);
                        // A successful download whose package is not installed but whose file
                        // still exists is neither listed nor removed from history.
                        if (isInstalled) {
                            list.add(info);
                        } else if (!isInstalled && !info.fileIsExists()) {
                            AppConfig.downloadManager
                                    .reMoveDownLoadHistory(info.downid);
                        }
                    }
                }
                msg.what = 3;
                msg.arg1 = 1;
                msg.obj = list;
            } else {
                msg.what = 3;
                msg.arg1 = 1;
                msg.obj = new ArrayList<DownLoadTask>();
            }
        } catch (Exception e) {
            msg.what = 3;
            msg.arg1 = 0;
            msg.obj = null;
            e.printStackTrace();
        }
        // A null task list is posted as an empty result, so loading is hidden.
        activity.handler.sendMessage(msg);
    }
}
