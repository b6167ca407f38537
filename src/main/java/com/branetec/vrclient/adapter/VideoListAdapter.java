/*
 * Fills a list in which each row is one section from a list of ProgramDetail, followed by one
 * extra footer row. A section row shows a large top video from items[0], three smaller videos from
 * items[1] to items[3], and a look-more area. getView binds the top part through bindTopItem and
 * the small videos through fillIntroItems, and attaches click listeners that open
 * VideoDetailActivity for a video or VideoTypeActivity for the section. Rows find their holder
 * under a keyed tag, so the untagged footer is never reused as a section row.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.NetVideoInfo;
import com.branetec.vrclient.model.ProgramDetail;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 视频列表适配器
 *
 */
public class VideoListAdapter extends BaseAdapter {

    private static final String bindVideoItem = "com.branetec.vrclient.a.at";

    private LayoutInflater inflater = null;
    private List<ProgramDetail> videos;
    Context context;
    private DisplayImageOptions imageOptions;
    private int mode = 0;

    public VideoListAdapter(Context mContext, List<ProgramDetail> objects) {
        context = mContext;
        videos = objects;

        inflater = LayoutInflater.from(context);

        // Cached in memory and on disk and decoded as RGB_565; the same default image stands in
        // while loading, for an empty URI and on failure.
        imageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default)
                .showImageOnFail(R.drawable.video_ico_default)
                .cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * 填充栏目下方的三个视频item
     */
    private void fillIntroItems(LinearLayout introVideoList, ProgramDetail group) {
        // Needs at least four entries in group.items because it reads indexes 1 to 3. With fewer,
        // the index exception is caught after the items already built have been added, so the row
        // shows fewer than three.
        try {
            if (introVideoList != null) {
                // Cleared first because a recycled row still holds the previous section's items.
                introVideoList.removeAllViews();
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            for(int offset = 0; offset < 3; offset++){
                NetVideoInfo videoInfo = group.items.get(offset + 1);

                // Inflating against introVideoList without attaching gives the item
                // LinearLayout.LayoutParams, which the margin cast below relies on.
                LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.listview_3d_all_intro_view_item, introVideoList, false);
                ImageView videoImage = (ImageView) itemLayout.findViewById(R.id.intro_videolist_image);
                TextView video1080p = (TextView) itemLayout.findViewById(R.id.intro_videolist_1080p);
                TextView videoScore = (TextView) itemLayout.findViewById(R.id.intro_videolist_pingfen);
                TextView videoName = (TextView) itemLayout.findViewById(R.id.intro_videolist_title);
                ImageView videoTypeIcon = (ImageView) itemLayout.findViewById(R.id.intro_videolist_3d);
                TextView videoSname = (TextView) itemLayout.findViewById(R.id.intro_videolist_sname);

                ImageLoader.getInstance().displayImage(videoInfo.coverVertical, videoImage, imageOptions);
                NetVideoInfo.setTextOrHide(video1080p, videoInfo.resolution);
                if (!TextUtils.isEmpty(videoInfo.score)) {
                    videoScore.setText(videoInfo.score);
                    videoScore.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the score's space so that items stay
                    // aligned.
                    videoScore.setVisibility(View.INVISIBLE);
                }
                videoName.setText(videoInfo.name);
                NetVideoInfo.showBadgeAt(videoTypeIcon, videoInfo, 7);
                videoSname.setText(videoInfo.shortName);
                itemLayout.setOnClickListener(new IntroDetailClickListener(this, videoInfo));

                // Every item after the first gets a 2dp left margin, converted to pixels for this
                // context, to space the three items apart.
                if (offset != 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
                    params.setMargins(NetUtils.dip2px(context, 2), 0, 0, 0);
                }
                introVideoList.addView(itemLayout);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // One row per section plus the footer: 4 sections give 5 rows, with the footer at position
        // 4. A null or empty list gives no rows, so no footer either.
        if(videos != null && videos.size() > 0){
            return videos.size() + 1;
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // The footer position fails the size check and yields null.
        if(videos != null && videos.size() > position){
            return videos.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder = null;
        try {
            Logger.debug(bindVideoItem, "pos=" + position);

            // The footer is inflated on every call and is never tagged with a holder.
            if(position == videos.size()){ // 最后一个,增加更多的Item
                LinearLayout itemLayout = (LinearLayout)LinearLayout.inflate(context, R.layout.listview_3d_all_bottom_item, null);
                return itemLayout;
            }

            // The holder is stored under a keyed tag, which View.setTag(int, Object) requires to
            // be a resource id. A recycled footer lacks this tag and so gets a full section
            // layout.
            if(convertView == null || convertView.getTag(R.drawable.ic_launcher) == null){
                convertView = (LinearLayout)LinearLayout.inflate(context, R.layout.listview_3d_all_item, null);

                holder = new VideoItemHolder();

                holder.topImageLayout = (FrameLayout) convertView
                        .findViewById(R.id.top_image_lay);
                holder.topImage = (ImageView) convertView.findViewById(R.id.top_image);
                holder.topImage1080p = (TextView) convertView.findViewById(R.id.top_image_1080p);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.video_type_image1);
                holder.videoName = (TextView) convertView.findViewById(R.id.video_name);
                holder.type3d = (ImageView) convertView.findViewById(R.id.video_type_3d);
                holder.videoSname = (TextView) convertView.findViewById(R.id.video_sname);
                holder.videoNote = (TextView) convertView.findViewById(R.id.video_note);
                holder.introLayout = (LinearLayout) convertView.findViewById(R.id.intro_videolist);
                holder.lookMoreLayout = (RelativeLayout) convertView
                        .findViewById(R.id.listview_look_more_lay);

                convertView.setTag(R.drawable.ic_launcher, holder);
            } else {
                holder = (VideoItemHolder) convertView.getTag(R.drawable.ic_launcher);
            }

            if (holder != null) {
                ProgramDetail group = videos.get(position);
                bindTopItem(holder, group);
                fillIntroItems(holder.introLayout, group);
                // Listeners are replaced on every bind so that a recycled row opens its current
                // section.
                holder.lookMoreLayout.setOnClickListener(new VideoTypeClickListener(this, group));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Draws the large top video from items[0], the section's note text from group.type, and the
     * type image loaded from group.name. An empty items list throws and is caught before anything
     * is set, leaving the previous content in a recycled row.
     */
    private void bindTopItem(VideoItemHolder holder, ProgramDetail group) {
        try {
            NetVideoInfo topVideo = group.items.get(0); // Top item

            ImageLoader.getInstance().displayImage(topVideo.coverHorizontal, holder.topImage, imageOptions);
            NetVideoInfo.setTextOrHide(holder.topImage1080p, topVideo.resolution);
            holder.videoName.setText(topVideo.name);
            NetVideoInfo.showBadge(holder.type3d, topVideo);
            holder.videoSname.setText(topVideo.shortName);
            holder.videoNote.setText(group.type);
            ImageLoader.getInstance().displayImage(group.name, holder.typeImage, imageOptions);
            holder.topImageLayout.setOnClickListener(new VideoDetailClickListener2(this, topVideo));
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    static class VideoItemHolder{
        FrameLayout topImageLayout;
        ImageView topImage;
        TextView topImage1080p;
        ImageView typeImage;
        TextView videoName;
        ImageView type3d;
        TextView videoSname;
        TextView videoNote;
        LinearLayout introLayout;
        RelativeLayout lookMoreLayout;
    }
}
