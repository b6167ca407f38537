/*
 * Binds file items to selectable rows. Each row shows the item's name, a fixed thumbnail, the
 * formatted time and size, and a select icon that mirrors the item's selected flag. getView
 * inflates a row or reuses one, with its views cached in a VideoGridViewHolder as the tag. It
 * fills the row and attaches a VideoSelectClickListener, which toggles the item's selection within
 * the upload file limit and then calls the SelectionChangedListener given to setSelectionListener.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.radar.model.FileItem;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.util.format.FormatUtil;

import java.util.List;

/**
 * 视频适配器（已选）
 *
 */
public class VideoGridAdapter2 extends BaseAdapter
{
    private static String TAG = "com.branetec.vrclient.radar.a.at";
    protected static final int REQUEST_CODE = 28673;

    /**
     * Held by reference; getCount and getView read it directly.
     */
    private List<FileItem> items = null;
    /**
     * Package-private so that VideoSelectClickListener can show its limit toast with it.
     */
    Context context = null;

    /**
     * Stays null until setSelectionListener is called; the click listener checks for null before
     * notifying it.
     */
    SelectionChangedListener listener = null;

    public VideoGridAdapter2(Context context, ListView listView, List<FileItem> items) {

        this.items = items;
        this.context = context;
    }

    public void setSelectionListener(SelectionChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }



    static class VideoGridViewHolder {
        private ImageView thumb;
        private TextView name;
        private TextView size;
        private TextView time;
        private RelativeLayout selectLayout;
        private ImageView selectIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            LayoutInflater inflater = null;
            VideoGridViewHolder holder = null;

            // A recycled row supplies its holder from the tag; only a fresh row is inflated and
            // has its six views looked up.
            if (convertView != null) {
                holder = (VideoGridViewHolder) convertView.getTag();
            } else {
                inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.video_grid_view_item, null);
                holder = new VideoGridViewHolder();
                holder.thumb = (ImageView)convertView.findViewById(R.id.mImageVideoBitmap);
                holder.name=(TextView)convertView.findViewById(R.id.name);
                holder.size=(TextView)convertView.findViewById(R.id.size);
                holder.time=(TextView)convertView.findViewById(R.id.time);
                holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.lay_select);
                holder.selectIcon = (ImageView)convertView.findViewById(R.id.item_slelect);
                /**
                 * convertView为null(这个convertView为不同的item视图),
                 * 那么就通过convertView的setTag方法保存holder对象,以便下次使用.
                 */

                convertView.setTag(holder);
            }

            // A recycled view whose tag is not a holder is returned without being bound.
            if (holder == null) {
                return convertView;
            }

            FileItem item = items.get(position);
            holder.name.setText(item.name);
            // Every row gets the same thumbnail drawable, whatever the file.
            holder.thumb.setImageResource(R.drawable.radar_shinfo_txt);
            holder.time.setText(NetUtils.formatDateTime(item.time));
            holder.size.setText(FormatUtil.formatSize(item.size));

            // Set on every bind so a recycled row shows this item's state, not the state of the
            // item it showed before.
            holder.selectIcon.setSelected(item.selected);

            // 绑定事件
            bindSelectClick(convertView, item, holder.selectIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * view点击事件绑定
     *
     * @param view
     */
    private void bindSelectClick(View view, FileItem item, ImageView selectIcon)
    {
        try {
            // The whole row is the tap target. The listener gets this row's own select icon so
            // that it can update it without a redraw.
            view.setOnClickListener(new VideoSelectClickListener(this, item, selectIcon));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a tap changes an item's selection; it is not called when the file limit refuses
     * the tap.
     */
    public interface SelectionChangedListener {
        public void onSelectionChanged();
    }
}
