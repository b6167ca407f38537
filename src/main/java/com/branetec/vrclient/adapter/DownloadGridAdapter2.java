/*
 * Shows a grid of count cells labelled 1 to count and reports taps through an OnItemClickListener.
 * No data list backs the cells. getView derives each label from the position and attaches a
 * GridItemClickListener that carries the same one-based number and calls the registered listener
 * if one is set.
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

import com.pelvevik.lgplayer.R;

public class DownloadGridAdapter2 extends BaseAdapter {

    private static final String TAG = "com.branetec.vrclient.a.bf";
    private Context context;
    /**
     * Fixed at construction; the grid never changes size afterwards.
     */
    private int count;

    private class GridViewHolder {
        RelativeLayout layout;
        TextView titleView;
        ImageView imageView;
        ImageView vipImageView;
    }

    public DownloadGridAdapter2(Context context,int count) {
        super();
        this.context = context;
        this.count=count;
    }

    private void bindClick(View itemView, GridViewHolder holder, int position) {
        itemView.setOnClickListener(new GridItemClickListener(this, position));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position itself, since there is no backing item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parentView) {
        GridViewHolder holder;
        try {
            if (itemView == null || itemView.getTag() == null) {
                holder = new GridViewHolder();
                // Inflating against parentView without attaching keeps the item layout's own
                // layout parameters.
                holder.layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.video_detail_download_popupwindow_gridview_item, parentView, false);
                itemView=holder.layout;
                holder.titleView = (TextView) itemView.findViewById(R.id.textView);
                holder.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                holder.vipImageView = (ImageView) itemView.findViewById(R.id.vip_imageView);
                itemView.setTag(holder);
            } else {
                holder = (GridViewHolder)itemView.getTag();

            }
            // Labels and click numbers are one-based: position 0 is shown as "1" and reported to
            // onItemClick as 1.
            int pos=i+1;
            holder.titleView.setText(String.valueOf(pos));
            bindClick(itemView, holder, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

    /**
     * Null until setOnItemClickListener is called; GridItemClickListener ignores taps until then.
     */
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
