/*
 * Lists search suggestion strings, one row per string, and opens a search for the one tapped.
 * getView inflates a row or reuses one, with its text and divider cached in a SuggestViewHolder as
 * the tag. It shows the string with every space removed, hides the divider on the first row and
 * attaches a SuggestClickListener that holds the row's position. That listener reads activity and
 * items, so both stay package-private.
 */
package com.branetec.vrclient.radar.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import java.util.List;

/**
 * 搜索框关键词适配器
 *
 */
public class SearchSuggestAdapter extends BaseAdapter
{
    Activity activity;

    List<String> items;

    public SearchSuggestAdapter(Activity activity, List<String> items) {
        this.activity = activity;
        this.items = items;

        // Calls items.size(), so a null list fails here at construction.
        System.out.println("初始化SmartListAdapter： "+ items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    static class SuggestViewHolder {
        TextView nameText;
        View divider;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        try {
            if (items.size() == 0) {
                return null;
            }

            SuggestViewHolder holder = null;

            // A recycled row supplies its holder from the tag; only a fresh row is inflated.
            if (convertView != null) {
                holder = (SuggestViewHolder) convertView.getTag();
            } else {
                convertView = LinearLayout.inflate(activity, R.layout.smartlistitem, null);
                holder = new SuggestViewHolder();

                holder.nameText = (TextView) convertView.findViewById(R.id.smart_name);
                holder.divider = convertView.findViewById(R.id.smart_line);
                convertView.setTag(holder);
            }

            if (holder != null) {
                String sname = items.get(pos);
                // Only the displayed text loses its spaces. The click listener passes the
                // unmodified string from items, so "a b" shows as "ab" but searches "a b".
                sname = sname.replaceAll(" ", "").trim();
                holder.nameText.setText(sname);


                // The divider is hidden on the first row, so the top of the list has no separator
                // line.
                if(pos == 0){
                    holder.divider.setVisibility(View.INVISIBLE);
                }else{
                    holder.divider.setVisibility(View.VISIBLE);
                }

            } else {
                System.out.println("listview adapter getview = holder is null");
            }

            // The listener stores the position, not the string, and reads items when the row is
            // tapped.
            convertView.setOnClickListener(new SuggestClickListener(this, pos));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }



}
