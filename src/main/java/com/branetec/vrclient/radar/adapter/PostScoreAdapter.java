/*
 * Backs a single-choice list of text labels. getView inflates or reuses a row, sets its text and
 * attaches a click listener that calls selectItem with that row's position and holder. selectItem
 * un-highlights the row remembered from the last choice, then either highlights the tapped row or,
 * on a repeat tap of the same position, clears the choice. The remembered label view, its mark
 * icon and the position are the state shared between these calls, and getSelectedPosition reads
 * the position back for the caller.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;

import java.util.List;

public class PostScoreAdapter extends BaseAdapter {

    private Context context = null;
    private List<String> items;

    private View selectedView;// 已选条目
    private View selectedIndicator;// 已选MARK
    /**
     * -1 means nothing is selected; getSelectedPosition reports that case as 0.
     */
    private int selectedPosition = -1;

    public PostScoreAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 选中条目，再次点击已选条目则取消选中
     */
    final synchronized void selectItem(int position, PostScoreViewHolder holder) {
        try {
            Logger.debug("", "doItemClick: " + position);
            // Clearing first keeps at most one row highlighted, and it also runs on a repeat tap,
            // so tapping the selected row again leaves no row highlighted.
            clearSelection();
            // Example: after selecting 2, tapping 2 again sets -1; tapping 4 instead highlights
            // row 4 and stores 4.
            if (position == selectedPosition) {
                selectedPosition = -1;
                return;
            } else {
                selectedPosition = 0;
                Logger.debug("", "doItemClick: 1111 " + position);
                holder.label.setSelected(true);
                holder.label.setBackgroundResource(R.drawable.post_score_item_select);
                holder.icon.setVisibility(View.VISIBLE);
                selectedView = holder.label;
                selectedIndicator = holder.icon;
                selectedPosition = position;
            }
        } catch (Exception e) {
            // Any exception while highlighting is printed and swallowed, leaving the selection
            // state as far as it got.
            e.printStackTrace();
        }
    }

    private void bindItemClick(View parentView, PostScoreViewHolder holder, int position) {
        parentView.setOnClickListener(new PostScoreItemClickListener(this, position, holder));
    }

    // 清除当前选中状态
    private void clearSelection() {
        if (selectedView != null) {
            selectedView.setSelected(false);
            selectedView.setBackgroundResource(R.drawable.postsocre_text_item_bg);
        }
        if (selectedIndicator != null) {
            selectedIndicator.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 获取已选列表的序号，未选中时为0
     */
    public int getSelectedPosition() {
        // Returns 0 both when nothing is selected and when position 0 is selected, so this value
        // alone does not tell the two apart.
        if (selectedPosition == -1) {
            return 0;
        }
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;
        try {
            System.out.println("PostScoreAdapter  getView: " + position);
            // 若ListView中无数据则不填充数据
            if (items.size() == 0) {
                // With an empty list getCount is 0 too, so this guard only matters if getView is
                // still called.
                return null;
            }

            // convertView为空，则用LayoutInflater去加载布局
            PostScoreViewHolder holder = null;
            if (convertView == null) {
                localView = LayoutInflater.from(context).inflate(R.layout.postscore_item, null);
                /* 级联 */
                holder = new PostScoreViewHolder();
                holder.label = (TextView) localView.findViewById(R.id.post_score_textitem);// 主题
                holder.icon = (ImageView) localView.findViewById(R.id.post_score_imgitem);// mark

                // Storing the holder as the tag lets a recycled convertView hand back its label
                // and icon without another findViewById.
                localView.setTag(holder);
            }
            // 去缓存中取出ViewHolder 级联内容自然就取出来
            else {
                holder = (PostScoreViewHolder) convertView.getTag();
            }

            // 填充数据
            if (holder != null) {

                // 条目名称
                holder.label.setText("" + items.get(position));

                // The listener is rebound on every call so a recycled row reports the position it
                // now shows, not the one it was first built for.
                bindItemClick(localView, holder, position);
            } else {
                System.out.println("listview adapter getview = holder is null");
            }
        } catch (Exception e) {
            // Errors are printed and the possibly partly bound view is still returned.
            e.printStackTrace();
        }

        return localView;
    }

    /**
     * Caches one row's label text and its selection mark icon.
     */
    static class PostScoreViewHolder {
        TextView label;
        ImageView icon;
    }

}
