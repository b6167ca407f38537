/*
 * Lists a video's LevelEntry records as rows, each with a title, an id string and a copy action.
 * getView reuses rows through a SourceViewHolder kept in the row tag. On each bind it hands the
 * row's entry to a new CopyUrlClickListener on the copy view, so the copy acts on whichever entry
 * the recycled row now shows.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NetVideoInfo;

import java.util.List;

public class DownloadSourceAdapter extends BaseAdapter {

    Context context;
    private List<NetVideoInfo.LevelEntry> items;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局

    class SourceViewHolder {
        TextView idView;
        TextView urlView;
        TextView copyView;
        TextView downloadView;
    }

    public DownloadSourceAdapter(Context ctx, List<NetVideoInfo.LevelEntry> items) {
        super();
        this.items = items;
        this.context = ctx;
        inflater=LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        SourceViewHolder holder = null;
        try {
            if (convertView == null || convertView.getTag() == null) {
                // Inflated against the parent without attaching, so the row keeps the layout
                // parameters from its XML.
                itemView = inflater.inflate(R.layout.listview_video_detail_download_source_item, parent,false);
                holder = new SourceViewHolder();
                holder.idView = (TextView) itemView.findViewById(R.id.idView);
                holder.urlView = (TextView) itemView.findViewById(R.id.urlView);
                holder.copyView = (TextView) itemView.findViewById(R.id.copy);
                holder.downloadView=(TextView) itemView.findViewById(R.id.download);
                itemView.setTag(holder);
            } else {
                holder = (SourceViewHolder) convertView.getTag();
            }
            NetVideoInfo.LevelEntry item = items.get(position);
            // The entry's title goes into the view named idView, and the entry's id goes into
            // urlView.
            holder.idView.setText(item.title);
            holder.urlView.setText(item.id);
            // Replaced on every bind, so a recycled row never copies the entry it showed before.
            holder.copyView.setOnClickListener(new CopyUrlClickListener(this,item));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
