/*
 * Backs a grid of numbered levels and tracks which levels the user has picked for download. Grid
 * position p shows level p + 1, across totalCount cells. Levels that are keys in the download-task
 * map are drawn as downloaded and are skipped by select-all; the other levels show a selected or
 * normal look, taken from the selected map. Each bind attaches a DownloadItemClickListener
 * carrying the level. selectAll and removeDownloadedSelections change the map and report the new
 * count to the SelectionListener, and callers read the result through getSelected,
 * getSelectedCount, isVipLevelSelected, hasAllSelectable or getSelectedLevelsJson.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.manager.DownLoadTask;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：下载数据Grid适配器
 *
 */
public class DownloadGridAdapter extends BaseAdapter {

    static final String logTag = "com.branetec.vrclient.a.bd";

    private Context context;
    private int totalCount;
    /**
     * Keyed by level number, using the same 1-based numbering the cells display; only the presence
     * of a key is checked.
     */
    private Map<Integer, DownLoadTask> downloadTasks; //已下载任务
    /**
     * Keys and values are both the level number, and a level counts as selected when its key is
     * present.
     */
    Map<Integer, Integer> selected = null; //选择的数据
    /**
     * Levels at or above this value get the VIP badge; zero or less turns that badge off.
     */
    private int vipLevel;
    /**
     * Levels at or above this value get the score badge when the VIP badge does not apply; zero or
     * less turns it off.
     */
    private int scoreLevel;
    /**
     * Told the selection size after selectAll and removeDownloadedSelections; when null, nobody is
     * told.
     */
    SelectionListener listener;

    public DownloadGridAdapter(Context mContext, int count, Map<Integer, DownLoadTask> tasks, int vip_level, int score_level) {
        context = mContext;
        totalCount = count;
        downloadTasks = tasks;
        vipLevel = vip_level;
        scoreLevel = score_level;
        selected = new HashMap<>();
    }

    /**
     * Draws a cell that is not downloaded: a selected level gets the pressed background and the
     * select check icon, and any other level gets the normal background with the check hidden.
     */
    final void updateItemState(int level, DownloadGridViewHolder holder) {
        // The text color is reset first because a recycled cell may still carry the downloaded
        // text color set in getView.
        holder.number.setTextColor(context.getResources().getColor(R.color.video_detail_download_popupwindow_gridview_item_text_color));

        if (isSelected(level)) {
            holder.number.setSelected(true);
            holder.number.setBackgroundResource(R.drawable.xuanji_item_bg_press);
            holder.checkIcon.setImageResource(R.drawable.video_detail_download_popupwindow_gridview_item_select);

            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.number.setSelected(false);
            holder.number.setBackgroundResource(R.drawable.xuanji_item_bg_nor);
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 绑定下载点击事件
     */
    private void bindClickListener(View convertView, DownloadGridViewHolder holder, int position) {
        // The third argument is the level that getView passes, not the raw grid position.
        convertView.setOnClickListener(new DownloadItemClickListener(this, position, holder));
    }

    // 级别已下载
    final boolean isDownloaded(int level) {
        return (downloadTasks != null && downloadTasks.containsKey(level));
    }

    // 级别已选
    final boolean isSelected(int level) {
        return (selected != null && selected.containsKey(level));
    }

    // 获取已选的级别
    public Map<Integer, Integer> getSelected() {
        return selected;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops from the selection every level that is a key in the given map; for example, selected
     * {2,3,5} with tasks for 3 and 5 leaves {2}. The listener is told the count even when nothing
     * was removed. The grid is not redrawn here, so redrawing is left to the caller.
     */
    public void removeDownloadedSelections(Map<Integer, DownLoadTask> mdownloadlist) {
        if (mdownloadlist != null && mdownloadlist.size() > 0 && selected != null && selected.size() > 0) {
            Iterator<Map.Entry<Integer, DownLoadTask>> iter = mdownloadlist.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, DownLoadTask> entry = iter.next();
                if (selected.containsKey(entry.getKey())) {
                    selected.remove(entry.getKey());
                }
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(getSelectedCount());
        }
    }

    /**
     * true adds every level from 1 to totalCount that is not downloaded, and false clears the
     * selection. For 5 cells with level 2 downloaded, selecting all gives {1,3,4,5}. Levels
     * already picked stay picked, because put on a present key only rewrites the same value.
     */
    public void selectAll(boolean select) {
        if (selected != null) {
            if (select) {
                for (int i = 0; i < totalCount; i++) {
                    int level = i + 1;
                    if (!isDownloaded(level)) {
                        selected.put(level, level);
                    } else {
                        Logger.debug(logTag, level + "已存在下载任务，不可选择");
                    }
                }
            } else {
                selected.clear();
            }

            // Redraw first so the cells show the new selection, then report the count.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(getSelectedCount());
            }
        }
    }

    /**
     * True when any selected level is at or above the given threshold; the parameter shadows the
     * field of the same name. With selection {3,7} and threshold 5 the answer is true through 7,
     * whatever the map's iteration order. With an empty selection it is false.
     */
    public boolean isVipLevelSelected(int vipLevel) {
        try {
            if (selected != null && selected.size() > 0) {
                for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
                    int level = entry.getKey();
                    Logger.verbose(logTag, "levelSelectedIsVip level : " + level);
                    if (level >= vipLevel) {
                        Logger.verbose(logTag, "levelSelectedIsVip true" );
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getSelectedCount() {
        return (selected == null ? 0 : selected.size());
    }

    // 是否已选中所有可选级别
    public boolean hasAllSelectable() {
        int downloadSize = (downloadTasks == null ? 0 : downloadTasks.size());
        int selectSize = getSelectedCount();
        Logger.debug(logTag, "downloadSize=" + downloadSize + " ,selectSize=" + selectSize);

        // Compares counts only. It is true when selected plus downloaded levels fill the grid and
        // at least one level is not downloaded: with 10 cells, 3 downloaded and 7 selected it is
        // true, and with all 10 downloaded it is false. It relies on the selected and downloaded
        // levels not overlapping, which selectAll keeps.
        return ((selectSize + downloadSize == totalCount) && downloadSize != totalCount);
    }

    /**
     * Builds a JSON object that maps each selected level's string form to the level, such as
     * {"3":3,"4":4}. It returns null when nothing is selected or when building fails.
     */
    public String getSelectedLevelsJson() {
        try {
            if (selected != null && selected.size() > 0) {
                JSONObject json = new JSONObject();
                for (Map.Entry<Integer, Integer> entry : selected.entrySet()) {
                    int level = entry.getKey();
                    json.put("" + level, level);
                    Logger.verbose(logTag, "scoreSelectedownLevel level : " + level);
                }

                return json.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int getCount() {
        return totalCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the level shown in the cell.
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DownloadGridViewHolder holder = null;
        try {
            // A view without a tag is inflated anew; otherwise its holder is reused. Every view
            // state below is rewritten because recycled cells keep their previous look.
            if (convertView == null || convertView.getTag() == null) {
                holder = new DownloadGridViewHolder();

                holder.root = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.video_detail_download_popupwindow_gridview_item, parent, false);
                convertView = holder.root;

                holder.number = (TextView) holder.root.findViewById(R.id.textView);
                holder.checkIcon = (ImageView) holder.root.findViewById(R.id.imageView);
                holder.vipIcon = (ImageView) holder.root.findViewById(R.id.vip_imageView);

                convertView.setTag(holder);
            } else {
                holder = (DownloadGridViewHolder) convertView.getTag();
            }

            // Cells are numbered from 1, so position 0 shows level 1.
            int level = position + 1;

            holder.number.setText(String.valueOf(level));

            // Downloaded takes precedence over selection, so a downloaded level never shows the
            // select look even if it is in the map.
            if (isDownloaded(level)) {
                holder.number.setTextColor(context.getResources().getColor(R.color.video_detail_gridview_item_downloaded_text_color));
                holder.number.setBackgroundResource(R.drawable.xuanji_item_bg_nor);
                holder.checkIcon.setImageResource(R.drawable.video_detail_download_popupwindow_gridview_item_download);
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                updateItemState(level, holder);
            }

            // VIP is checked before score: with vipLevel 5 and scoreLevel 3, level 4 shows the
            // score badge and level 6 the VIP badge.
            if (vipLevel > 0 && level >= vipLevel) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                holder.vipIcon.setBackgroundResource(R.drawable.level_vip);
            } else if (scoreLevel > 0 && level >= scoreLevel) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                holder.vipIcon.setBackgroundResource(R.drawable.level_score);
            } else {
                holder.vipIcon.setVisibility(View.INVISIBLE);
            }

            // A fresh listener is attached on every bind so that a recycled cell acts on its
            // current level.
            bindClickListener(convertView, holder, level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Receives the number of selected levels after a bulk change.
     */
    public interface SelectionListener {
        public void onSelectionChanged(int count);
    }

    class DownloadGridViewHolder {
        // GridItem Views
        RelativeLayout root;
        TextView number;
        ImageView checkIcon;
        ImageView vipIcon;

        /**
         * Private, so holders are created only from code inside DownloadGridAdapter, as getView
         * does.
         */
        private DownloadGridViewHolder() {}
    }
}
