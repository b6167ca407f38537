/*
 * Binds live-stream LiveInfo entries to grid cells that show a cover, a state badge and text, a
 * title and a count. getView reuses cells through a holder kept in the cell tag. bindState then
 * chooses the badge, the state text and the field the cover is loaded from, and a new
 * OnlineVideoClickListener is attached for the current entry. loadCover and CoverLoadingListener
 * share the cover ImageView's tag, which holds the URL of the last cover that finished loading and
 * lets a rebind skip reloading it.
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
import com.branetec.vrclient.model.LiveInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OnlineVideoAdapter extends BaseAdapter {

    Context context;
    private List<LiveInfo> items;
    private DisplayImageOptions options;

    static class OnlineVideoViewHolder {
        ImageView cover;
        ImageView flag;
        TextView title;
        TextView name;
        TextView state;
    }

    public OnlineVideoAdapter(Context ctx, List<LiveInfo> items) {
        super();
        this.context = ctx;
        this.items = items;
        // The default icon covers stub, empty and failed loads. Images are cached in memory only
        // and decoded as RGB_565.
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default).cacheInMemory(true)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Status "0" sets the end badge and text and loads the cover from ownerName. Any other status
     * loads the cover from ownerId and then decides by timeFlag. A timeFlag of "-1" shows
     * replaying. Otherwise the badge is playing, and the text follows the parsed number: 0 gives
     * the playing text and any positive value gives the end text.
     */
    private void bindState(OnlineVideoViewHolder holder, LiveInfo liveInfo) {
        try {
            if ("0".equals(liveInfo.status)) {
                holder.flag.setImageResource(R.drawable.vr_online_play_end);
                holder.state.setText(R.string.online_is_end);
                loadCover(liveInfo.ownerName, holder.cover, options);
            } else {
                loadCover(liveInfo.ownerId, holder.cover, options);
                //state
                if ("-1".equals(liveInfo.timeFlag)) {
                    holder.flag.setImageResource(R.drawable.vr_online_replaying);
                    holder.state.setText(R.string.online_is_replaying);
                } else {
                    holder.flag.setImageResource(R.drawable.vr_online_playing);
                    // With this default of 1, an unparsable timeFlag such as "abc" or null shows
                    // the end text.
                    int timeFlag = 1;
                    try {
                        timeFlag = Integer.parseInt(liveInfo.timeFlag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A negative value other than -1, for example "-2", sets no text, so the cell
                    // keeps the state text it had before.
                    if (timeFlag == 0) {
                        holder.state.setText(R.string.online_playing);
                    } else if (timeFlag > 0) {
                        holder.state.setText(R.string.online_is_end);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadCover(String url, ImageView view, DisplayImageOptions options) {
        try {
            // A null URL never equals the tag, so it is requested again on every bind.
            if (url == null || !url.equals(view.getTag())) {
                // Clearing the tag first means a cell whose new load fails or is still running
                // cannot be mistaken for one that still shows its previous cover.
                view.setTag("");
                ImageLoader.getInstance().displayImage(url, view, options, new CoverLoadingListener(this, view, url));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        OnlineVideoViewHolder holder = null;
        try {
            if (convertView == null || convertView.getTag() == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.gridview_vronline_item, null);
                holder = new OnlineVideoViewHolder();
                holder.cover = (ImageView) itemView.findViewById(R.id.vronline_image);
                holder.flag = (ImageView) itemView.findViewById(R.id.vronline_flag);
                holder.title = (TextView) itemView.findViewById(R.id.vronline_title);
                holder.name = (TextView) itemView.findViewById(R.id.vronline_name);
                holder.state = (TextView) itemView.findViewById(R.id.vronline_state);
                itemView.setTag(holder);
            } else {
                holder = (OnlineVideoViewHolder) convertView.getTag();
            }
            LiveInfo liveInfo = items.get(position);
            holder.title.setText(liveInfo.shortTitle);
            holder.name.setText(liveInfo.viewerCount);
            bindState(holder, liveInfo);
            // Replaced on every bind, so a tap always refers to the entry the cell currently
            // shows.
            itemView.setOnClickListener(new OnlineVideoClickListener(this, liveInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
