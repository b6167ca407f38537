/*
 * Binds the sender's SelectableVideo list to rows showing each video's name, size and thumbnail.
 * Each row has a select mark that reflects and toggles the item's selected flag. Rows are recycled
 * through a ViewHolder stored in the view tag, and every bind attaches a fresh SelectClickListener
 * to the row.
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
import com.imageload.core.display.ImageLoadHelper;
import com.branetec.vrclient.model.LocalVideoInfo;

import java.util.List;

/**
 * 发送端，视频列表的数组
 */
public class VideoListAdapter extends BaseAdapter {

    private Context context;

    private List<SelectableVideo> items;

    public VideoListAdapter(Context context, List<SelectableVideo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            return items.get(i);
        }
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    /**
     * 设置选择监听
     */
    private void bindSelectListener(View view, final ViewHolder holder, final SelectableVideo item) {
        view.setOnClickListener(new SelectClickListener(this, item, holder));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        try {
            // A recycled view without a holder tag is not reused, so the cast below always finds a
            // ViewHolder.
            if (view == null || view.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.listview_sendvideo_item, null);
                holder = new ViewHolder();

                holder.thumbnail = (ImageView)view.findViewById(R.id.video_image);
                holder.title = (TextView)view.findViewById(R.id.video_title);
                holder.size = (TextView)view.findViewById(R.id.video_size);
                holder.selectMark = (ImageView) view.findViewById(R.id.video_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            SelectableVideo item = items.get(position);
            LocalVideoInfo videoInfo = item.video;

            // The displayed name comes from the url field and the thumbnail source from title.
            holder.title.setText(videoInfo.url);
            // formatFileSize renders the byte count with a unit suffix such as KB or MB, following
            // the locale.
            holder.size.setText(Formatter.formatFileSize(context, videoInfo.size));
            ImageLoadHelper.getInstance()
                    .loadImage(context, videoInfo.title, holder.thumbnail, null, 0);

            if (NativeSendVideoFragment.isSelectMode) {
                holder.selectMark.setVisibility(View.VISIBLE);
            }
            // The mark's selected state is set on every bind so a recycled row shows this item's
            // state, not the previous one's.
            holder.selectMark.setSelected(item.selected);
            // The listener is replaced on each bind because a recycled row may now show a
            // different item.
            bindSelectListener(view, holder, item);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * ViewHolder pattern.
     */
    static class ViewHolder {

        ImageView thumbnail;
        TextView title;
        TextView size;
        ImageView selectMark;
    }

}
