/*
 * Backs the send screen's video list. Each row shows a SelectableVideo's display name, its
 * formatted size, a fixed default thumbnail and a selection marker. Clicking a row flips the
 * item's selected flag through ItemClickListener. Because the flag lives on the SelectableVideo
 * rather than on the view, a recycled row shows the right state the next time getView binds it.
 */
package com.branetec.vrclient.transferfilm;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.util.List;

public class VideoListAdapter2 extends BaseAdapter {

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView size;
        ImageView select;
    }

    private Context context;
    private List<SelectableVideo> items;

    public VideoListAdapter2(Context context, List<SelectableVideo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        if (items != null)
            return items.get(arg0);
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        // The position doubles as the id, so an id follows the position, not the video, when the
        // list changes.
        return arg0;
    }

    /**
     * A new listener is attached on every bind, so a recycled row toggles the item now at its
     * position rather than the one it showed before.
     */
    private void bindClickListener(View view, ViewHolder tag, SelectableVideo item) {
        view.setOnClickListener(new ItemClickListener(this, item, tag));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;
        try {
            // A recycled view without a tag is inflated fresh instead of being cast.
            if (convertView == null || convertView.getTag() == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_sendvideo_item, null);
                holder = new ViewHolder();
                holder.thumb = (ImageView) itemView.findViewById(R.id.video_image);
                holder.title = (TextView) itemView.findViewById(R.id.video_title);
                holder.size = (TextView) itemView.findViewById(R.id.video_size);
                holder.select = (ImageView) itemView.findViewById(R.id.video_select);
                itemView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SelectableVideo item = items.get(position);
            LocalVideoInfo videoInfo = item.video;
            holder.title.setText(videoInfo.url);
            // formatFileSize turns the byte count into a short string with a unit such as
            // kilobytes or megabytes.
            holder.size.setText(Formatter.formatFileSize(context, videoInfo.size));
            holder.thumb.setImageResource(R.drawable.video_ico_default);
            // 绑定选择View
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setSelected(item.selected);
            // 绑定事件
            bindClickListener(itemView, holder, item);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
