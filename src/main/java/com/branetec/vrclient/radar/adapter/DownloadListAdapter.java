/*
 * Shows download tasks as list rows and keeps each row's progress in step with the download
 * manager. getView inflates a row or reuses one, fills the title, size, icon and select box from
 * the item's DownLoadTask, draws the task's status through updateDownloadState and attaches a
 * DownloadItemClickListener. updateProgressView, the DownLoadUpdateProgressInterface callback,
 * finds the item with the given download id and, if its row is on screen, redraws only that row
 * through the same updateDownloadState. selectMode, listener and context are package-private so
 * that the click listeners can read them.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.download.manager.DownloadManagerPro;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.model.DownloadItem;
import com.branetec.vrclient.view.CircleProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter implements DownloadManagerPro.DownLoadUpdateProgressInterface {
    private static final String TAG = "com.branetec.vrclient.radar.a.ao";
    /**
     * Read by DownloadItemClickListener to start playback of a finished download.
     */
    Context context;
    private List<DownloadItem> videos;
    /**
     * Used by updateProgressView to find the on-screen child view for a download id.
     */
    private ListView listView;
    /**
     * Shows the default video icon while loading, for an empty URI and on failure. Images are
     * cached in memory and on disk and decoded as RGB_565.
     */
    private DisplayImageOptions displayOptions;

    /**
     * When true, rows show their select boxes and taps toggle selection instead of controlling the
     * download.
     */
    boolean selectMode = false;
    /**
     * May stay null; every caller checks for null before notifying it.
     */
    DataChangedListener listener = null;

    public DownloadListAdapter(List<DownloadItem> videos, Context context, ListView listView) {
        this.videos = videos;
        this.context = context;
        this.listView = listView;

        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default)
                .showImageOnFail(R.drawable.video_ico_default).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    public void setListener(DataChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws, so later calls to getCount and getView use the new
     * list.
     */
    public void setVideos(List<DownloadItem> videos) {
        this.videos = videos;
        this.notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged makes every visible row show or hide its select icon under the new
     * mode.
     */
    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println("ShareVideoDownLoadAdapter adapter getView: " + position + " size: " + videos.size());
        try {
            DownloadViewHolder holder = null;

            // A recycled row reuses its holder from the tag; only a fresh row is inflated and has
            // its eight views looked up.
            if (convertView != null) {
                holder = (DownloadViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_video_download_item, null);
                holder = new DownloadViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.video_image);
                holder.cover = (ImageView) convertView.findViewById(R.id.video_zhao);
                holder.title = (TextView) convertView.findViewById(R.id.video_title);
                holder.size = (TextView) convertView.findViewById(R.id.video_size);
                holder.pauseIcon = (ImageView) convertView.findViewById(R.id.video_download_pause);
                holder.progress = (CircleProgressView) convertView.findViewById(R.id.video_download_progress);
                holder.stateText = (TextView) convertView.findViewById(R.id.video_download_state);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.video_select);
                convertView.setTag(holder);
            }

            DownloadItem download = videos.get(position);
            DownLoadTask task = download.task;
            holder.title.setText(task.gamename);
            // Reset on every bind because a recycled row may carry the selected state that
            // updateDownloadState sets for a finished download.
            holder.size.setSelected(false);
            holder.size.setText(context.getString(R.string.size) + DownloadManagerPro.getAppSize(DownLoadTask
                    .getGameSize(task.gameSize)));

            // The image loads asynchronously into the row's image view, with displayOptions
            // supplying the placeholders.
            ImageLoader.getInstance().displayImage(task.icon, holder.image, displayOptions);

            if (selectMode) {
                holder.selectIcon.setSelected(download.selected);
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space in the layout, so row content does not shift
                // when select mode is toggled.
                holder.selectIcon.setVisibility(View.INVISIBLE);
            }

            updateDownloadState(holder, download);
            // Rebound on every call so a recycled row's click acts on its current item and holder.
            bindItemClick(convertView, holder, download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private void bindItemClick(View convertView, DownloadViewHolder holder, DownloadItem download) {
        convertView.setOnClickListener(new DownloadItemClickListener(this, download, holder));
    }


    /**
     * First resets the progress ring, pause icon and cover to the in-progress look, then adjusts
     * the row for the task's status. A status outside the five cases keeps that reset look and
     * whatever state text the row had before.
     */
    private void updateDownloadState(DownloadViewHolder holder, DownloadItem download) {
        try {
            DownLoadTask task = download.task;
            // With no task, the row is left exactly as it was; nothing is reset.
            if (task == null) {
                Log.e("DownLoadAdapter", "setDownLoadState task is null");
                return;
            }

            holder.progress.setVisibility(View.VISIBLE);
            holder.pauseIcon.setVisibility(View.GONE);
            holder.cover.setVisibility(View.VISIBLE);
            switch (task.state) {
                case DownloadManager.STATUS_RUNNING:
                    holder.progress.setMax(DownLoadTask.getGameSize(task.gameSize));
                    holder.progress.setProgress(task.downedSize);
                    // The speed is the growth of downedSize since this item's last drawn running
                    // update, which is kept in download.downloaded. For example, 5,000 then 7,500
                    // gives 2,500. A zero or negative delta leaves the previous text in place.
                    int speed = (int) (task.downedSize - download.downloaded);

                    if (speed > 0) {
                        holder.stateText.setText(DownLoadTask.countDownloadSpeed(speed));
                    }
                    // Stores the new baseline for the next delta. It is only updated while the
                    // task is running, so the first running draw after a pause measures from the
                    // last running value.
                    download.downloaded = task.downedSize;
                    break;

                case DownloadManager.STATUS_PAUSED:
                    holder.stateText.setText(R.string.already_pause);
                    holder.progress.setMax(DownLoadTask.getGameSize(task.gameSize));
                    holder.progress.setProgress(task.downedSize);
                    holder.progress.setVisibility(View.GONE);
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.pauseIcon.setImageResource(R.drawable.video_download_pause);
                    task.bufSize = 0;
                    break;
                case DownloadManager.STATUS_PENDING:
                    holder.stateText.setText(R.string.download_pending2);
                    holder.progress.setMax(DownLoadTask.getGameSize(task.gameSize));
                    holder.progress.setProgress(task.downedSize);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    holder.cover.setVisibility(View.INVISIBLE);
                    holder.progress.setVisibility(View.GONE);
                    holder.pauseIcon.setImageResource(R.drawable.video_download_play_flag_nor);
                    holder.pauseIcon.setVisibility(View.VISIBLE);
                    holder.stateText.setText("");
                    // Marks the size text selected for a finished row; getView clears this on
                    // every bind.
                    holder.size.setSelected(true);
                    break;
                case DownloadManager.STATUS_FAILED:
                    holder.stateText.setText(R.string.download_fail);
                    holder.progress.setProgress(0);
                    // getErrorMessage returns text only for a failure reason that has a message. A
                    // null or empty result restarts the task instead of showing an error.
                    String text = getErrorMessage(task.downid);
                    if (TextUtils.isEmpty(text)) {
                        AppConfig.downloadManager.reStartDownload(task.downid, task);
                    } else {
                        holder.stateText.setText(text);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateProgressView(long downloadId) {
        try {
            System.out.println("adapter updateview: downid=" + downloadId);
            // Stays -1 if no item has the id. The loop then leaves download pointing at the last
            // item.
            int pos = -1;
            DownloadItem download = null;
            // This is a linear scan, and the first item whose task has the id wins.
            for (int i = 0; i < videos.size(); i++) {
                download = videos.get(i);
                if (download.task.downid == downloadId) {
                    pos = i;
                    break;
                }
            }

            System.out.println("pos=" + pos);

            // Converts the adapter position to a child index; for example, position 7 with first
            // visible 5 gives child 2. An off-screen row or a missing id gives an index out of
            // range, and getChildAt then returns null, so nothing is redrawn.
            View view = listView.getChildAt(pos - listView.getFirstVisiblePosition());
            if (view != null) {
                DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
                if (holder != null) {
                    System.out.println("DownLoadAdapter 进度回调: 设置下载状态");
                    updateDownloadState(holder, download);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches one row's eight views; it is package-visible so that the click listeners can update
     * selectIcon.
     */
    static class DownloadViewHolder {
        ImageView image;
        ImageView cover;
        TextView title;
        TextView size;
        ImageView pauseIcon;
        CircleProgressView progress;
        TextView stateText;
        ImageView selectIcon;
    }

    /**
     * Only insufficient space, device not found and file already exists count as recoverable.
     */
    private boolean isRecoverableError(int reason) {
        switch (reason) {
            case DownloadManager.ERROR_INSUFFICIENT_SPACE:
            case DownloadManager.ERROR_DEVICE_NOT_FOUND:
            case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                return true;

            default:
                return false;
        }
    }

    /**
     * Looks up the stored failure reason for the id and maps it to a string resource, but only
     * when isRecoverableError accepts the reason. Otherwise, or if the lookup throws, it returns
     * null.
     */
    private String getErrorMessage(long downid) {
        try {
            int reason = AppConfig.downloadManager.getReason(downid);
            if (this.isRecoverableError(reason)) {
                Resources rs = context.getResources();
                switch (reason) {
                    case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                        return rs.getString(R.string.download_fail_error_device_not_found);
                    case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                        return rs.getString(R.string.download_fail_error_file_already_exists);
                    case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                        return rs.getString(R.string.download_fail_error_space);
                    case DownloadManager.ERROR_FILE_ERROR:
                        return rs.getString(R.string.download_fail_error_file_error);

                    default:
                        return rs.getString(R.string.download_fail_unknown);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private void bindSelectClick(DownloadViewHolder holder, DownloadItem download) {
        try {
            holder.selectIcon.setOnClickListener(new SelectClickListener(this, download, holder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Notified after a row's selection flips, by both DownloadItemClickListener and
     * SelectClickListener.
     */
    public interface DataChangedListener {
        public void onDataChanged();
    }
}
