/*
 * Binds LiveInfo entries to play-history rows, each with a cover, a title, an empty size text and
 * a select icon. getView reuses rows through a HistoryViewHolder kept in the row tag. On each bind
 * it attaches HistoryItemClickListener to the row and HistorySelectClickListener to the icon, both
 * capturing the current entry and holder. Selection is each entry's notified field: the listeners
 * flip it and getView reads it back in edit mode, so marks survive recycling. setEditMode forces a
 * rebind that shows or hides the icons.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.LiveInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class HistoryVideoAdapter extends BaseAdapter {

    private static final String TAG = "com.branetec.vrclient.a.bk";
    Context context;
    private List<LiveInfo> items;
    /**
     * The default video icon is shown while loading, for an empty URI and on failure. Images are
     * cached in memory only and are decoded as RGB_565.
     */
    private DisplayImageOptions options;
    boolean editMode = false;
    OnSelectionChangedListener listener = null;

    static class HistoryViewHolder {
        TextView titleView;
        TextView sizeView;
        ImageView imageView;
        ImageView selectView;
    }

    public HistoryVideoAdapter(List<LiveInfo> items, Context ctx) {
        super();
        this.items = items;
        this.context = ctx;
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default).cacheInMemory(true)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Converts milliseconds to "mm:ss", or to "hh:mm:ss" once the duration reaches an hour,
     * truncating to whole seconds. For 3,725,000 ms: sec is 3725, second is 5, min is 62 % 60 = 2
     * and hour is 1, giving "01:02:05". For 65,000 ms the result is "01:05". Hours do not wrap, so
     * 100 hours prints as "100:00:00".
     */
    private static String formatDuration(long duration) {
        int sec = (int) (duration / 1000);
        int second = sec % 60;
        int min = (sec / 60) % 60;
        int hour = (sec / 60) / 60;
        StringBuilder result = null;
        if (hour > 0) {
            result = new StringBuilder(String.format(Locale.US, "%02d:%02d:%02d", hour, min, second));
        } else {
            result = new StringBuilder(String.format(Locale.US, "%02d:%02d", min, second));
        }
        return result.toString();
    }

    private void bindClick(View itemView, HistoryViewHolder holder, LiveInfo liveInfo) {
        itemView.setOnClickListener(new HistoryItemClickListener(this, liveInfo, holder));
    }

    /**
     * Errors while attaching are printed and swallowed, so the row still returns with its other
     * bindings in place.
     */
    private void bindSelect(HistoryViewHolder holder, LiveInfo liveInfo) {
        try {
            holder.selectView.setOnClickListener(new HistorySelectClickListener(this, liveInfo, holder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnSelectionChangedListener {

        public void onSelectionChanged();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows, and getView applies the icon
     * visibility there.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        HistoryViewHolder holder = null;
        try {
            // A convertView without a holder tag is not reused, and a fresh row is inflated.
            if (convertView == null || convertView.getTag() == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.listview_video_play_history_item, null);
                holder = new HistoryViewHolder();
                holder.imageView = (ImageView) itemView.findViewById(R.id.video_image);
                holder.titleView = (TextView) itemView.findViewById(R.id.video_title);
                holder.sizeView = (TextView) itemView.findViewById(R.id.video_size);
                holder.selectView = (ImageView) itemView.findViewById(R.id.video_select);
                itemView.setTag(holder);
            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            LiveInfo liveInfo = items.get(position);
            // A null entry leaves the recycled row showing whatever it had, including its old
            // listeners.
            if (liveInfo != null) {
                holder.titleView.setText(liveInfo.getTitle(false));
                // Cleared on every bind, so a recycled row never shows a leftover value.
                holder.sizeView.setText("");
                Logger.debug(TAG,"online="+liveInfo.isEnabled());
                // The cover URL is taken from ownerId.
                ImageLoader.getInstance().displayImage(liveInfo.ownerId, holder.imageView, options);
                if (editMode) {
                    holder.selectView.setSelected(liveInfo.notified);
                    holder.selectView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the icon's space in the layout and stops it from receiving
                    // taps.
                    holder.selectView.setVisibility(View.INVISIBLE);
                }
                bindClick(itemView, holder, liveInfo);
                bindSelect(holder, liveInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
