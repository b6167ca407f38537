/*
 * Fills a ranking list of hot-search terms. Each row shows a rank badge chosen by its position,
 * the term's label, and a change arrow chosen by the item's value string. getView inflates a row
 * or reuses one, keeps its three child views in a HotSearchHolder tag, and rebinds them from the
 * VoteInfo at that position. The badge therefore follows the item's place in the list, not
 * anything stored in the item.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.VoteInfo;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {
    private static final String TAG = "com.branetec.vrclient.a.ak";
    private Context context;
    private List<VoteInfo> list;

    static class HotSearchHolder {
        ImageView indexView;
        TextView nameView;
        ImageView changeView;

        HotSearchHolder() {
        }
    }

    public HotSearchAdapter(Context context, List<VoteInfo> list) {
        this.context = context;
        this.list = list;
    }

    // Shows the ranking badge for the first ten positions only.
    private void setRankImage(ImageView imageView, int i) {
        int i2;
        // Position maps one-to-one to a drawable: position 2, for example, gives the top3 badge.
        // From position 10 on, the method returns early and the ImageView keeps whatever image it
        // already had.
        switch (i) {
            case 0:
                i2 = R.drawable.hot_search_ranking_top1;
                break;
            case 1:
                i2 = R.drawable.hot_search_ranking_top2;
                break;
            case 2:
                i2 = R.drawable.hot_search_ranking_top3;
                break;
            case 3:
                i2 = R.drawable.hot_search_ranking_top4;
                break;
            case 4:
                i2 = R.drawable.hot_search_ranking_top5;
                break;
            case 5:
                i2 = R.drawable.hot_search_ranking_top6;
                break;
            case 6:
                i2 = R.drawable.hot_search_ranking_top7;
                break;
            case 7:
                i2 = R.drawable.hot_search_ranking_top8;
                break;
            case 8:
                i2 = R.drawable.hot_search_ranking_top9;
                break;
            case 9:
                i2 = R.drawable.hot_search_ranking_top10;
                break;
            default:
                return;
        }
        imageView.setImageResource(i2);
    }

    @Override // android.widget.Adapter
    public int getCount() {
        // A null list yields zero rows, so getView is never asked for any.
        if (this.list == null) {
            return 0;
        }
        return this.list.size();
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        if (this.list == null) {
            return null;
        }
        return this.list.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        HotSearchHolder hotSearchHolder;
        VoteInfo voteInfo;
        try {
            // A reused view without a holder tag is replaced by a fresh inflation.
            if (view == null || view.getTag() == null) {
                hotSearchHolder = new HotSearchHolder();
                // Passing the parent with attachToRoot false applies the row's layout params for
                // that parent without adding the row to it; the AdapterView adds the row itself.
                view = LayoutInflater.from(this.context).inflate(R.layout.gridview_hot_search_ranking_item, viewGroup, false);
                try {
                    hotSearchHolder.indexView = (ImageView) view.findViewById(R.id.indexView);
                    hotSearchHolder.nameView = (TextView) view.findViewById(R.id.nameView);
                    hotSearchHolder.changeView = (ImageView) view.findViewById(R.id.changeView);
                    view.setTag(hotSearchHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed lookup returns the row untagged, so the next bind that reuses it
                    // inflates again.
                    return view;
                }
            } else {
                hotSearchHolder = (HotSearchHolder) view.getTag();
            }
            voteInfo = this.list.get(i);
            setRankImage(hotSearchHolder.indexView, i);
            hotSearchHolder.nameView.setText(voteInfo.label);
            // Putting the constant first makes equals tolerate a null value. Any value other than
            // "up", "down" or "no" leaves the arrow image as it was.
            if ("up".equals(voteInfo.value)) {
                hotSearchHolder.changeView.setImageResource(R.drawable.hot_search_ranking_up);
                return view;
            } else if ("down".equals(voteInfo.value)) {
                hotSearchHolder.changeView.setImageResource(R.drawable.hot_search_ranking_down);
                return view;
            } else if (!"no".equals(voteInfo.value)) {
                return view;
            } else {
                hotSearchHolder.changeView.setImageResource(R.drawable.hot_search_ranking_no);
                return view;
            }
        } catch (Exception e2) {
            // Failures such as an out-of-range position are printed, and the row is returned as
            // far as it was filled.
            e2.printStackTrace();
            return view;
        }
    }
}
