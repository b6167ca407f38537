/*
 * Handles a tap on a whole history row. In edit mode it toggles the item's checked flag, shows the
 * new state on the row's select view and notifies the adapter's listener. Otherwise it either
 * plays the item or opens its detail page, depending on its download state.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.MediaItem;

class HistoryItemClickListener2 implements View.OnClickListener {
    final VideoHistoryAdapter adapter;

    final MediaItem video;

    final VideoHistoryAdapter.ViewHolder holder;

    HistoryItemClickListener2(VideoHistoryAdapter videohistoryadapter, MediaItem mediaitem, VideoHistoryAdapter.ViewHolder viewholder) {
        super();
        adapter = videohistoryadapter;
        video = mediaitem;
        holder = viewholder;
    }

    public void onClick(View view) {
        if (adapter.editMode) {
            try {
                if (video.checked) {
                    video.checked = false;
                } else {
                    video.checked = true;
                }
                holder.selectView.setSelected(video.checked);
                if (adapter.listener != null) {
                    adapter.listener.onSelectChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // offline items play directly; online items only when already downloaded
            boolean finished = true;
            if (video.isEnabled()) {
                // The download task is looked up by this key, which is built from the item's cover
                // URL. An enabled item counts as finished only if the task exists, reports success
                // and its file is still on disk.
                String fileId = "video_" + video.getCoverUrl(true);
                DownLoadTask task = AppConfig.downloadManager.getDownLoadTaskInfoByPack(fileId);
                finished = task != null && DownLoadTask.isSuccess(task.state) && DownLoadTask.fileIsExists(task.fileName);
            }

            if (!finished) {
                // Not finished, so the detail page is opened by id and title instead of playing.
                VideoDetailActivity.startDetailWithName(adapter.context, video.getCoverUrl(false), video.getTitle(false));
            } else {
                // Passing true skips playVideo's network-availability test.
                adapter.playVideo(video, true);
            }
        }
    }
}
