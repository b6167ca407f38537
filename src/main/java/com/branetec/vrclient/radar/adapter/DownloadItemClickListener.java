/*
 * Handles a tap on a download row in one of two ways, chosen by the owning adapter's selectMode
 * flag. In select mode it flips the item's selected flag, mirrors the flag on the row's select
 * icon and tells the adapter's DataChangedListener. Otherwise it drives the item's DownLoadTask by
 * its status: a failed task is restarted, a running or pending one is paused, a paused one is
 * resumed, and a finished one is played. Any exception is printed and the tap is dropped.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.DownloadManager;
import android.view.View;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.fragment.VideoFragment;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.util.ArrayList;
import java.util.List;

class DownloadItemClickListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    final DownloadItem item;
    /**
     * The row's holder at bind time; its selectIcon is updated directly, so the change shows
     * without a full redraw.
     */
    final DownloadListAdapter.DownloadViewHolder holder;

    DownloadItemClickListener(DownloadListAdapter adapter, DownloadItem item, DownloadListAdapter.DownloadViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        try {
            if (adapter.selectMode) {

                if (item.selected) {
                    item.selected = false;
                } else {
                    item.selected = true;
                }
                holder.selectIcon.setSelected(item.selected);

                if (adapter.listener != null) {
                    adapter.listener.onDataChanged();
                }
            } else {
                DownLoadTask task = item.task;
                // Status values are the android.app.DownloadManager constants, the same ones
                // DownloadListAdapter switches on when it draws the row.
                if (task.state == DownloadManager.STATUS_FAILED) {
                    AppConfig.downloadManager.reStartDownload(task.downid, task);
                } else if (DownloadManager.STATUS_RUNNING == task.state) {
                    // 暂停
                    AppConfig.downloadManager.pauseDownload(task.downid);
                } else if (DownloadManager.STATUS_PENDING == task.state) {
                    // 暂停
                    AppConfig.downloadManager.pauseDownload(task.downid);
                } else if (DownloadManager.STATUS_PAUSED == task.state) {
                    //  恢复
                    AppConfig.downloadManager.resumeDownload(task, task.downid);
                } else if (DownloadManager.STATUS_SUCCESSFUL == task.state) {
                    // The finished file is wrapped in a one-entry playlist and started at index 0.
                    // Its title is the file name, its url is task.gamename, and its level is
                    // derived from the file name.
                    try {
                        LocalVideoInfo info = new LocalVideoInfo();

                        info.title = task.fileName;
                        info.url = task.gamename;
                        info.totalLevel = VideoFragment.getTotalLevel(task.fileName);
                        List<LocalVideoInfo> infos = new ArrayList<LocalVideoInfo>();
                        infos.add(info);
                        VideoLauncher.playLocalVideo(adapter.context, info, 0, infos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
