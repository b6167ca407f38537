/*
 * Binds a list of strings to the rows of a rank list, one row per string, in list order. getView
 * inflates a row or reuses one, with its child views cached in a RankViewHolder stored as the
 * row's tag. applyRankIcon then picks a medal image for the first three positions or a numeric
 * label for the rest. bindItemClick attaches a RankItemClickListener that carries the row's
 * string. Exceptions in these steps are caught, so one bad row does not stop the list from
 * drawing.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

import java.util.List;

/**
 * downrank适配器
 *
 */
public class DownRankAdapter extends BaseAdapter
{
    private static String TAG = "com.branetec.vrclient.radar.a.am";
    /**
     * Package-private so that RankItemClickListener can use it to start the result screen and to
     * show its toast.
     */
    Context context;


    /**
     * Held by reference as given; it backs both getCount and the row text.
     */
    private List<String> items;

    public DownRankAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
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




    /**
     * Caches the five child views of one inflated row so that a recycled row skips findViewById;
     * it is kept as the row's tag.
     */
    class RankViewHolder {
        private ImageView rankImage;
        private TextView rankText;
        private ImageView thumbImage;
        private TextView nameText;
        private ImageView hotImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (items.size() == 0) {
                return null;
            }

            LayoutInflater inflater = null;
            RankViewHolder holder = null;

            // A recycled row already carries its holder as its tag, so only a fresh row is
            // inflated and has its children looked up.
            if (convertView != null) {
                holder = (RankViewHolder) convertView.getTag();
            } else {
                inflater = LayoutInflater.from(context);
                // Passing the parent with attachToRoot false lets the row take its layout params
                // from the list without being added to it here.
                convertView = inflater.inflate(R.layout.filerankdowntv_adapter_item, parent, false);
                holder = new RankViewHolder();
                holder.rankImage = (ImageView)convertView.findViewById(R.id.img_rank);
                holder.rankText = (TextView)convertView.findViewById(R.id.rank_txt);
                holder.thumbImage = (ImageView)convertView.findViewById(R.id.mImageVideoBitmap);
                holder.nameText = (TextView)convertView.findViewById(R.id.name);
                holder.hotImage = (ImageView)convertView.findViewById(R.id.hot_img);
                /**
                 * convertView为null(这个convertView为不同的item视图),
                 * 那么就通过convertView的setTag方法保存holder对象,以便下次使用.
                 */
                convertView.setTag(holder);
            }

            // A recycled view whose tag is not a holder is handed back without being bound.
            if (holder == null) {

                return convertView;
            }

            String item = items.get(position);
            // 设置名次
            applyRankIcon(holder, position);

            // Every row gets the same folder drawable, whatever its string.
            holder.thumbImage.setImageResource(R.drawable.ex_folder);
            holder.nameText.setText(item);

            // The listener is rebuilt on every bind, so a recycled row opens the string for its
            // current position, not the one it first showed.
            bindItemClick(convertView, item);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return convertView;
    }




    private void bindItemClick(final View view, final String item)
    {
        try {
            view.setOnClickListener(new RankItemClickListener(this, item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0, 1 and 2 get their own medal drawable and hide the number label. Any later
     * position hides the image and shows the 1-based rank as text, so position 3 shows "4".
     */
    private void applyRankIcon(RankViewHolder holder, int position)
    {
        try {
            if (position==0) {
                holder.rankImage.setImageResource(R.drawable.top1_img_bg);
                holder.rankText.setVisibility(View.GONE);
            } else if (position==1) {
                holder.rankImage.setImageResource(R.drawable.top2_img_bg);
                holder.rankText.setVisibility(View.GONE);
            } else if (position==2) {
                holder.rankImage.setImageResource(R.drawable.top3_img_bg);
                holder.rankText.setVisibility(View.GONE);
            } else {
                // The image is hidden two lines later, so this drawable is not seen. The early
                // return skips the VISIBLE reset below.
                holder.rankImage.setImageResource(R.drawable.top1_img_bg);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankImage.setVisibility(View.GONE);
                holder.rankText.setText(""+(position+1));
                return;
            }
            // Needed because a recycled row may have had its image hidden while it showed a
            // position past the top three.
            holder.rankImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }


}
