/*
 * Background task that gathers every video download record for an AllVideoDownLoadFragment and
 * hands the result to the fragment's handler. It queries the shared download manager for four
 * video categories in turn, adding completed entries before in-progress ones for each, then sorts
 * the combined list with the fragment's DownloadComparator. The list is posted as message code 3
 * whether or not a query throws, so the handler may receive a partial, unsorted or empty list.
 */
package com.branetec.vrclient.fragment;

import android.os.Message;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DownloadListLoader2 implements Runnable {
    final AllVideoDownLoadFragment fragment;

    DownloadListLoader2(AllVideoDownLoadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List<DownloadItem> arrayList = new ArrayList<>();
        try {
            // downloadType on the fragment is overwritten once per category from this background
            // thread, so after a full run it is left holding VIDEO_TYPE_FACETOFACE's value.
            this.fragment.downloadType = DownLoadTask.DownLoad_Type.VIDEO_TYPE.getValue();
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(this.fragment.downloadType)));
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(this.fragment.downloadType)));
            this.fragment.downloadType = DownLoadTask.DownLoad_Type.VIDEO_TYPE_SHARE.getValue();
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(this.fragment.downloadType)));
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(this.fragment.downloadType)));
            this.fragment.downloadType = DownLoadTask.DownLoad_Type.VIDEO_TYPE_PHONE.getValue();
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(this.fragment.downloadType)));
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(this.fragment.downloadType)));
            this.fragment.downloadType = DownLoadTask.DownLoad_Type.VIDEO_TYPE_FACETOFACE.getValue();
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadCompleteInfo(this.fragment.downloadType)));
            arrayList.addAll(DownloadItem.toItems(AppConfig.downloadManager.getDownLoadingInfo(this.fragment.downloadType)));
            // Sorting runs only after all eight queries succeed; an exception before this line
            // skips it.
            Collections.sort(arrayList, this.fragment.new DownloadComparator());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent outside the try, so the fragment hears back even when a query fails.
        Message message = new Message();
        message.what = 3;
        message.obj = arrayList;
        this.fragment.handler.sendMessage(message);
    }
}
