/*
 * Backs a list where each row is one recommendation group: a header, a look-more control and up to
 * four videos split over two horizontal lines. getView recycles rows through RecommendViewHolder,
 * then calls fillVideos twice, for items 0–1 and 2–3, to rebuild each line's child views from the
 * group's items. Video taps open the video detail page through VideoClickListener2. Look-more taps
 * go through MoreClickListener to the listener set with setListener.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.fragment.SanDFragment;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.ProgramDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends BaseAdapter {

    private static final String TAG = "com.branetec.vrclient.a.ca";
    Context context;

    private LayoutInflater inflater = null;

    private int selectedPosition = 0;

    private List<ProgramDetail> groups;

    private DisplayImageOptions options;

    /**
     * Receives look-more taps. It stays null until setListener is called, and until then those
     * taps are dropped.
     */
    SanDFragment.AdapterListener listener = null;

    public RecommendAdapter(Context context, List<ProgramDetail> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);

        // The stub, empty-URI and failure images are all the default icon. Covers are cached on
        // disk only and decoded as RGB_565, which takes two bytes per pixel.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Rebuilds one horizontal line from the group's items in [start, end), stopping early at the
     * end of the list. Example: a group of 3 items gives the left line items 0 and 1 and the right
     * line only item 2. A group of 1 leaves the right line empty, because its old children are
     * removed first. Exceptions are printed and can leave a line partly built.
     */
    private void fillVideos(LinearLayout parent, ProgramDetail group, int start, int end) {
        try {
            if (parent != null) {
                parent.removeAllViews();
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            
            // Counts the views added to this line, so only the first sits flush and later ones get
            // a 2 dp left margin.
            int position = 0;
            for (int i = start; i < group.items.size() && i < end; ++i) {
                NetVideoInfo video = group.items.get(i);
                LinearLayout view = (LinearLayout) inflater.inflate(R.layout.listview_video_recommend_bottom_item,
                        parent, false);
                ImageView iconView = (ImageView) view.findViewById(R.id.intro_videolist_image);
                TextView tip1080pView = (TextView) view.findViewById(R.id.intro_videolist_1080p);
                TextView vipTagView = (TextView) view.findViewById(R.id.intro_videolist_vip);
                TextView pingfenView = (TextView) view.findViewById(R.id.intro_videolist_pingfen);
                TextView desc1View = (TextView) view.findViewById(R.id.video_des1);
                TextView desc2View = (TextView) view.findViewById(R.id.video_des2);
                TextView videoNameView = (TextView) view.findViewById(R.id.intro_videolist_title);

                ImageLoader.getInstance().displayImage(video.coverHorizontal, iconView, options);
                // Empty descriptions are hidden with INVISIBLE rather than GONE, so they still
                // take their space in the layout.
                if (TextUtils.isEmpty(video.desc)) {
                    desc1View.setVisibility(View.INVISIBLE);
                } else {
                    desc1View.setVisibility(View.VISIBLE);
                    desc1View.setText(video.desc);
                }

                if (TextUtils.isEmpty(video.desc2)) {
                    desc2View.setVisibility(View.INVISIBLE);
                } else {
                    desc2View.setVisibility(View.VISIBLE);
                    desc2View.setText(video.desc2);
                }

                // The score is shown only when both description lines are empty.
                if (TextUtils.isEmpty(video.desc) && TextUtils.isEmpty(video.desc2) && !TextUtils.isEmpty(video.score)) {
                    pingfenView.setText(video.score);
                    pingfenView.setVisibility(View.VISIBLE);
                } else {
                    pingfenView.setVisibility(View.INVISIBLE);
                }

                // One tag view serves both badges. A non-empty scoreText wins over levelText, and
                // with neither the tag is removed from the layout.
                if (!TextUtils.isEmpty(video.scoreText)) {
                	vipTagView.setBackgroundResource(R.drawable.score_tag);
                	vipTagView.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(video.levelText)) {
                	vipTagView.setBackgroundResource(R.drawable.vip_tag);
                	vipTagView.setVisibility(View.VISIBLE);
                } else {
                	vipTagView.setVisibility(View.GONE);
                }
                videoNameView.setText(video.name);
                view.setOnClickListener(new VideoClickListener2(this, video));

                if (position != 0) {
                    // These params are LinearLayout params because the view was inflated with the
                    // line passed as parent, so they can be edited before addView.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                    params.setMargins(NetUtils.dip2px(context, 2), 0, 0, 0);
                }
                position++;
                parent.addView(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(SanDFragment.AdapterListener l)
    {
        this.listener = l;
    }
    @Override
    public int getCount() {
        if (groups != null && groups.size() > 0) {
            return groups.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for positions at or past the end of the list.
        if (groups != null && groups.size() > position) {
            return groups.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder viewHolder;
        try {
            // A recycled row is reused only if it carries a holder. Otherwise a fresh row is
            // inflated and its views are looked up once.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (RecommendViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_video_recommend_item, parent,
                        false);
                viewHolder = new RecommendViewHolder();
                viewHolder.splitView = convertView.findViewById(R.id.splitView);
                viewHolder.lookMore = convertView.findViewById(R.id.video_look_more);
                viewHolder.typeName = (TextView) convertView.findViewById(R.id.video_type_name);
                viewHolder.leftLine = (LinearLayout) convertView.findViewById(R.id.lineLay1);
                viewHolder.rightLine = (LinearLayout) convertView.findViewById(R.id.lineLay2);
                convertView.setTag(viewHolder);
            }
            if (viewHolder != null) {
                ProgramDetail group = groups.get(position);
                // The divider is hidden on the first group, so the list does not start with a
                // separator.
                if (position == 0)
                {
                    viewHolder.splitView.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.splitView.setVisibility(View.VISIBLE);
                }
                // The header text comes from the group's icon field.
                viewHolder.typeName.setText(group.icon);
                fillVideos(viewHolder.leftLine, group, 0, 2);
                
                fillVideos(viewHolder.rightLine, group, 2, 4);
                // A new listener is set on every bind, so a recycled row always sends the id of
                // the group it now shows.
                viewHolder.lookMore.setOnClickListener(new MoreClickListener(this, group));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches a row's views, so getView skips findViewById on recycled rows.
     */
    static class RecommendViewHolder {
        View splitView;
        View lookMore;
        TextView typeName;
        LinearLayout leftLine;
        LinearLayout rightLine;

    }

}
