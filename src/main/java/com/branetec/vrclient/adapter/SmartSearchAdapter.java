/*
 * Shows search suggestion strings, one text row per list entry, and forwards a tapped entry to the
 * SmartSearchCallback. Each bind attaches a SearchItemClickListener holding that row's string. The
 * listener reads the callback only when tapped, so setCallback may be called before or after the
 * rows are drawn.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.SmartSearchManager;

import java.util.List;

/**
 * 功能：智能搜索适配器
 *
 */
public class SmartSearchAdapter extends BaseAdapter {

    static final String logTag = "com.branetec.vrclient.a.bb";

    private Context context;
    private List<String> items;
    SmartSearchManager.SmartSearchCallback callback;

    /**
     * The list is held by reference, so edits to it are seen by the next getCount and getView
     * calls.
     */
    public SmartSearchAdapter(Context mContext, List<String> objects) {
        context = mContext;
        items = objects;
    }

    public void setCallback(SmartSearchManager.SmartSearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers get a row's string only through the click listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder holder = null;
        try {
            // Rows without a holder tag are inflated fresh; recycled rows only get new text and a
            // new listener.
            if (convertView == null || convertView.getTag() == null) {
                holder = new SearchViewHolder();

                // Custom row
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_smart_search_item, parent, false);

                holder.textView = (TextView) convertView.findViewById(R.id.textView);

                convertView.setTag(holder);
            } else {
                holder = (SearchViewHolder) convertView.getTag();
            }

            // Reading by position expects the list to still have as many entries as getCount
            // reported.
            String name = items.get(position);
            holder.textView.setText(name);
            convertView.setOnClickListener(new SearchItemClickListener(this, name));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    static class SearchViewHolder {
        TextView textView;
    }
}
