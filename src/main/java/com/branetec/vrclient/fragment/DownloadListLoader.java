/*
 * Collects the game-type downloads, in-progress ones first and then completed ones, into one list
 * of DownloadItem. It hands that list to the fragment's handler as message 3.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

class DownloadListLoader
        implements Runnable
{
    final AllGameDownloadFragment fragment;

    DownloadListLoader(AllGameDownloadFragment param)
    {
        this.fragment = param;
    }

    public void run()
    {
        List<DownloadItem> localList = new ArrayList<DownloadItem>();
        try {
            // The same game type value selects both the in-progress and the completed queries.
            int i = DownLoadTask.DownLoad_Type.GAME_TYPE.getValue();

            localList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(i)));
            List localList1 = AppConfig.downloadManager.getDownLoadCompleteInfo(i);

            localList.addAll(DownloadItem.toItems(localList1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even after an exception, carrying whatever was added before the failure, possibly
        // an empty list.
        Message message = new Message();
        message.what = 3;
        message.obj = localList;
        this.fragment.handler.sendMessage(message);
    }
}
