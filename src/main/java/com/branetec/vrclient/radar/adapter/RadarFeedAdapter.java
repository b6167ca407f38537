/*
 * Feeds a list view with nearby posts and can insert one ad row at a configured 1-based position.
 * setAdInfo and setItems store the ad and the list and call updateAdState, which sets hasAd and
 * adIndex; getCount and getView read these to add the extra row and shift post indexes past it.
 * Each post row shows title, author, a relative time, counts, a head image and up to three
 * thumbnails loaded through Universal Image Loader, with image view tags used to skip reloading
 * unchanged URLs. Listeners created on each bind open the ad link, the post detail or a photo
 * preview at the tapped thumbnail.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.AdInfo;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.photoselector.ui.PhotoPreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达附近帖子列表适配类
 */
public class RadarFeedAdapter extends BaseAdapter {

    private final static String LOG_TAG = "p";
    private List<VideoInfo> items;
    Context context;
    /**
     * Formatted once in the constructor, so the today and yesterday labels are judged against the
     * time the adapter was built, not the time a row is bound.
     */
    private String today;// 当前时间
    /**
     * Side length in pixels that setSquareSize gives every thumbnail and its shadow.
     */
    private int imageSize;


    /**
     * True only when updateAdState found ad info and an ad position within 1..items.size()+1;
     * getCount and getView branch on it.
     */
    private boolean hasAd = false;
    /**
     * Package-visible so AdClickListener can read the current ad at tap time.
     */
    AdInfo adInfo = null;
    /**
     * Built once by bindAdView and returned for the ad row on every later call.
     */
    private View adView;// 广告
    private int adPosition = 0;// 广告显示位置，从1开始
    /**
     * List position of the ad row, adPosition - 1; it is only read while hasAd is true, so a value
     * left over after the ad is dropped has no effect.
     */
    private int adIndex = -1;//默认没有广告

    public RadarFeedAdapter(Context context, List<VideoInfo> items, int imageSizePx) {
        this.context = context;
        this.items = items;
        // 获取今天的日期
        today = NetUtils.formatDateTime(System.currentTimeMillis());
        imageSize = imageSizePx;
        // adInfo is still null here, so a new adapter starts with hasAd false until setAdInfo
        // supplies an ad.
        updateAdState();
        // Head images and post thumbnails get separate options so each falls back to its own
        // default drawable; both cache in memory and on disk and decode as RGB_565, and thumbnails
        // are also subsampled by powers of two.
        headOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.my_info_head_default)
                .showImageForEmptyUri(R.drawable.my_info_head_default).showImageOnFail(R.drawable.my_info_head_default)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

        imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default)
                .cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }

    /**
     * 是否有广告数据
     */
    private void updateAdState() {
        Logger.debug(LOG_TAG, "adInfo =" + adInfo + " ， adShowPos=" + adPosition);
        // Example: with 5 posts, adShowPos 6 is accepted and puts the ad after the last post,
        // while 0 or 7 is rejected; adShowPos 3 gives adIndex 2.
        if (adInfo == null || adPosition <= 0 || items == null || adPosition > (items.size() + 1)) {
            hasAd = false;
            return;
        }
        // 有广告数据
        hasAd = true;
        adIndex = adPosition - 1;
    }

    /**
     * Starts PhotoPreviewActivity through PhotoNavigator, passing the same list under both the
     * photoslist and selects keys and start under the position key; the photo listeners pass 0, 1
     * or 2. Any exception while building the bundle or starting the activity is printed and
     * swallowed.
     */
    public static void showPhotoPreview(Context context, int start, ArrayList<com.photoselector.model.PhotoItem> photos) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("album", "");
            bundle.putSerializable("photoslist", photos);
            bundle.putSerializable("selects", photos);
            bundle.putSerializable("position", start);
            bundle.putSerializable("isNewworkImg", true);
            com.photoselector.util.PhotoNavigator.startActivity(context, PhotoPreviewActivity.class, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindAdView(ViewGroup parent) {
        try {
            // The ad row is inflated and bound only on the first call; later calls reuse adView as
            // it is, so an adInfo set afterwards does not change an ad row that was already built.
            if (adView == null) {
                adView = LayoutInflater.from(context).inflate(R.layout.listview_leida_tiezi_ad_item, parent, false);
                ImageView imageView = (ImageView) adView.findViewById(R.id.imageView);
                TextView textView = (TextView) adView.findViewById(R.id.textView);

                ImageLoader.getInstance().displayImage(adInfo.imageUrl, imageView, imageOptions);

                // An empty ad name hides the caption view.
                if (TextUtils.isEmpty(adInfo.name)) {
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setText(adInfo.name);
                    textView.setVisibility(View.VISIBLE);
                }

                // 点击
                adView.setOnClickListener(new AdClickListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces an image view to a fixed square of imageSize pixels, both through its layout params
     * and through its maximum width and height.
     */
    private void setSquareSize(ImageView holder) {
        ViewGroup.LayoutParams imgViewParams = holder.getLayoutParams();
        imgViewParams.width = imageSize;
        imgViewParams.height = imageSize;
        holder.setLayoutParams(imgViewParams);
        holder.setMaxWidth(imageSize);
        holder.setMaxHeight(imageSize);
    }

    /**
     * Builds one PhotoItem per URL, in list order, with only the original path set; an empty list
     * gives an empty result.
     */
    final ArrayList<com.photoselector.model.PhotoItem> toPhotoItems(List<String> url) {
        ArrayList<com.photoselector.model.PhotoItem> ret = new ArrayList<com.photoselector.model.PhotoItem>();
        for (int i = 0; i < url.size(); i++) {
            com.photoselector.model.PhotoItem item = new com.photoselector.model.PhotoItem();
            item.setOriginalPath(url.get(i));
            ret.add(item);
        }
        return ret;
    }

    public void setAdInfo(AdInfo adInfo, int adShowPos) {
        // 后台开关关闭时不显示广告
        if (!RemoteConfig.isSwitchFiveEnabled()) {
            Logger.debug(LOG_TAG, "后台控制不需要显示帖子广告");
            return;
        }

        this.adInfo = adInfo;
        this.adPosition = adShowPos;
        updateAdState();
    }

    /**
     * Replaces the list and recomputes hasAd and adIndex against the new list.
     */
    public void setItems(List<VideoInfo> items) {
        this.items = items;
        updateAdState();
    }

    @Override
    public int getCount() {
        // The ad adds one row; for example, 4 posts with the ad at adShowPos 2 give a count of 5.
        if (hasAd) {
            return items.size() + 1;
        } else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View localView = convertView;
        try {
            // 若ListView中无数据则不填充数据
            if (items.size() == 0 && !hasAd) {
                return null;
            }
            if (hasAd && position == adIndex) {
                bindAdView(parent);
                return adView;
            }
            // convertView为空，则用LayoutInflater去加载布局
            RadarFeedViewHolder holder = null;
            // A recycled ad row has no tag, so this check keeps the ad view from being reused as a
            // post row and inflates a fresh post layout instead.
            if (convertView == null || convertView.getTag() == null) {
                localView = (LinearLayout) LinearLayout.inflate(context, R.layout.nearbyitem, null);
                /* 级联 */
                holder = new RadarFeedViewHolder();
                holder.title = (TextView) localView.findViewById(R.id.nearby_title);// 标题
                holder.time = (TextView) localView.findViewById(R.id.nearby_time);// 发布时间
                holder.head = (ImageView) localView.findViewById(R.id.nearby_head);// 发布人头像
                holder.nick = (TextView) localView.findViewById(R.id.nearby_nick);// 发布人昵称
                holder.description = (TextView) localView.findViewById(R.id.nearby_des);// 描述
                holder.commentIcon = (ImageView) localView.findViewById(R.id.nearby_comment);// 评论按钮
                holder.commentNum = (TextView) localView.findViewById(R.id.nearby_comment_num);// 被评论次数
                holder.likeIcon = (ImageView) localView.findViewById(R.id.nearby_zan);// 点赞按钮
                holder.likeNum = (TextView) localView.findViewById(R.id.nearby_zan_num);// 被点赞次数
                holder.picLayout = (LinearLayout) localView.findViewById(R.id.nearby_pic);// 图片
                holder.pic1 = (ImageView) localView.findViewById(R.id.nearby_pic1);// 图片
                holder.pic2 = (ImageView) localView.findViewById(R.id.nearby_pic2);// 图片
                holder.pic3 = (ImageView) localView.findViewById(R.id.nearby_pic3);// 图片
                holder.pic1Shadow = (ImageView) localView.findViewById(R.id.nearby_pic1_shadow);// 阴影
                holder.pic2Shadow = (ImageView) localView.findViewById(R.id.nearby_pic2_shadow);// 阴影
                holder.pic3Shadow = (ImageView) localView.findViewById(R.id.nearby_pic3_shadow);// 阴影
                holder.gifLabel1 = (ImageView) localView.findViewById(R.id.nearby_gif_lable1);// gif
                holder.gifLabel2 = (ImageView) localView.findViewById(R.id.nearby_gif_lable2);// gif
                holder.gifLabel3 = (ImageView) localView.findViewById(R.id.nearby_gif_lable3);// gif

                // Thumbnails and shadows are sized once per inflated layout; recycled rows keep
                // these sizes.
                setSquareSize(holder.pic1);
                setSquareSize(holder.pic2);
                setSquareSize(holder.pic3);

                setSquareSize(holder.pic1Shadow);
                setSquareSize(holder.pic2Shadow);
                setSquareSize(holder.pic3Shadow);

                localView.setTag(holder);
            }
            // 去缓存中取出ViewHolder 级联内容自然就取出来
            else {
                holder = (RadarFeedViewHolder) convertView.getTag();
            }

            // 填充数据
            if (holder != null) {
                VideoInfo video = null;
                // Rows after the ad are shifted back by one. Example: with adIndex 2, positions 0
                // and 1 show posts 0 and 1, position 2 is the ad, and position 3 shows post 2.
                if (hasAd) {
                    if (position < adIndex) {
                        video = items.get(position);
                    } else {
                        video = items.get(position - 1);
                    }
                } else {
                    video = items.get(position);
                }
                holder.title.setText(video.title);// 标题
                // titleColor must be a string Color.parseColor accepts, such as #RRGGBB, or the
                // exception reaches the outer catch and the remaining fields are left unbound; an
                // empty value resets to #333333 so a recycled row does not keep another post's
                // color.
                if (!TextUtils.isEmpty(video.titleColor)) {// 字体颜色
                    holder.title.setTextColor(Color.parseColor(video.titleColor));// 十六制颜色
                } else {
                    holder.title.setTextColor(Color.parseColor("#333333"));// 十六制颜色
                }
                String userName = video.nickName;
                // Nicknames longer than 10 characters are cut to their first 10.
                if (userName.length() > 10) {
                    userName = userName.substring(0, 10);
                }
                holder.nick.setText(userName);// 发布人昵称

                // 时间
                long time = Long.parseLong(video.createTime + "000");
                String time_ = NetUtils.formatDateTime(time);
                if (time_ != null && time_.compareTo("") != 0) {
                    // Comparisons use the first ten characters, reading the year from 0-4, the
                    // month from 5-7 and the day from 8-10, so formatDateTime must produce that
                    // layout.
                    if (time_.substring(0, 10).compareTo(today.substring(0, 10)) == 0) {// 同一天
                        time_ = context.getString(R.string.today) + NetUtils.formatClockTime(time);
                    } else {
                        int todayYear = Integer.parseInt(today.substring(0, 4));// 今天年份
                        int videoYear = Integer.parseInt(time_.substring(0, 4));// 发布年份
                        int todayMonth = Integer.parseInt(today.substring(5, 7));// 今天月份
                        int videoMonth = Integer.parseInt(time_.substring(5, 7));// 发布月份
                        int todayDay = Integer.parseInt(today.substring(8, 10));// 今天日期
                        int videoDay = Integer.parseInt(time_.substring(8, 10));// 发布日期
                        // Yesterday is detected only when the day of month is exactly one less
                        // within the same month and year; a post from the last day of the previous
                        // month falls through to the date branch.
                        if (todayDay == (videoDay + 1) && todayMonth == videoMonth && todayYear == videoYear) {// 超过零点后，只差一天，某天是昨天
                            time_ = context.getString(R.string.yesterday) + NetUtils.formatClockTime(time);
                        } else {// 不在同一天
                            // Older posts show characters 5-10, the month and day, within the same
                            // year, and characters 0-10 including the year otherwise.
                            if (todayYear == videoYear) {// 同一年
                                time_ = time_.substring(5, 10);
                            } else {// 不同年
                                time_ = time_.substring(0, 10);
                            }
                        }
                    }
                }
                holder.time.setText(time_);

                // The head view's tag holds the imageUrls list last bound to it, so a recycled row
                // showing the same list skips reloading; the head shows the first URL of that
                // list, or the default drawable when it is empty.
                if (!video.imageUrls.equals(holder.head.getTag())) {// 头像
                    if (video.imageUrls.size() > 0) {
                        ImageLoader.getInstance().displayImage(video.imageUrls.get(0), holder.head, headOptions);
                        holder.head.setTag(video.imageUrls);
                    } else {
                        holder.head.setImageResource(R.drawable.my_info_head_default);
                        holder.head.setTag(video.imageUrls);
                    }
                }

                String commentNum = video.commentCount;
                // A count of exactly "0" is replaced by a label word so the row shows text instead
                // of zero; likes below follow the same rule.
                if (commentNum.compareTo("0") == 0) {
                    commentNum = "评论";
                }
                holder.commentNum.setText(commentNum);// 评论

                String playNum = video.likeCount;
                if (playNum.compareTo("0") == 0) {
                    playNum = "赞";
                }
                holder.likeNum.setText(playNum);// 赞

                holder.description.setText(video.description);// 描述

                // 图片
                if (video.imageUrls.size() > 0) {
                    holder.picLayout.setVisibility(View.VISIBLE);
                    if (video.imageUrls.size() == 1) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic1Shadow.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.GONE);
                        holder.pic3.setVisibility(View.GONE);
                        holder.pic2Shadow.setVisibility(View.GONE);
                        holder.pic3Shadow.setVisibility(View.GONE);
                        if (!video.imageUrls.get(0).equals(holder.pic1.getTag())) {
                            // A URL ending in .gif shows the gif mark over its thumbnail.
                            if (video.imageUrls.get(0).endsWith(".gif")) {
                                holder.gifLabel1.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel1.setVisibility(View.GONE);
                            }
                            holder.gifLabel2.setVisibility(View.GONE);
                            holder.gifLabel3.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(0), holder.pic1, imageOptions);
                            holder.pic1.setTag(video.imageUrls.get(0));
                        }
                    } else if (video.imageUrls.size() == 2) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic1Shadow.setVisibility(View.VISIBLE);
                        holder.pic2Shadow.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.GONE);
                        holder.pic3Shadow.setVisibility(View.GONE);
                        if (!video.imageUrls.get(0).equals(holder.pic1.getTag()) || !video.imageUrls.get(1).equals(holder.pic2.getTag())) {
                            if (video.imageUrls.get(0).endsWith(".gif")) {
                                holder.gifLabel1.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel1.setVisibility(View.GONE);
                            }
                            if (video.imageUrls.get(1).endsWith(".gif")) {
                                holder.gifLabel2.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel2.setVisibility(View.GONE);
                            }
                            holder.gifLabel3.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(0), holder.pic1, imageOptions);
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(1), holder.pic2, imageOptions);
                            holder.pic1.setTag(video.imageUrls.get(0));
                            holder.pic2.setTag(video.imageUrls.get(1));
                        }
                    } else if (video.imageUrls.size() >= 3) {
                        holder.pic1.setVisibility(View.VISIBLE);
                        holder.pic2.setVisibility(View.VISIBLE);
                        holder.pic3.setVisibility(View.VISIBLE);
                        holder.pic1Shadow.setVisibility(View.VISIBLE);
                        holder.pic2Shadow.setVisibility(View.VISIBLE);
                        holder.pic3Shadow.setVisibility(View.VISIBLE);
                        if (!video.imageUrls.get(0).equals(holder.pic1.getTag()) || !video.imageUrls.get(1).equals(holder.pic2.getTag()) || !video.imageUrls.get(2).equals(holder.pic3.getTag())) {
                            if (video.imageUrls.get(0).endsWith(".gif")) {
                                holder.gifLabel1.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel1.setVisibility(View.GONE);
                            }
                            if (video.imageUrls.get(1).endsWith(".gif")) {
                                holder.gifLabel2.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel2.setVisibility(View.GONE);
                            }
                            if (video.imageUrls.get(2).endsWith(".gif")) {
                                holder.gifLabel3.setVisibility(View.VISIBLE);
                            } else {
                                holder.gifLabel3.setVisibility(View.GONE);
                            }
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(0), holder.pic1, imageOptions);
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(1), holder.pic2, imageOptions);
                            ImageLoader.getInstance().displayImage(video.imageUrls.get(2), holder.pic3, imageOptions);
                            holder.pic1.setTag(video.imageUrls.get(0));
                            holder.pic2.setTag(video.imageUrls.get(1));
                            holder.pic3.setTag(video.imageUrls.get(2));
                        }
                    }
                } else {
                    // With no images, the picture block and all three thumbnails are hidden.
                    holder.picLayout.setVisibility(View.GONE);
                    holder.pic1.setVisibility(View.GONE);
                    holder.pic2.setVisibility(View.GONE);
                    holder.pic3.setVisibility(View.GONE);
                }

                // New listeners are attached on every bind so a recycled row acts on the post it
                // currently shows; each preview listener opens the full image list at its own
                // index.
                holder.pic1.setOnClickListener(new FirstPhotoClickListener(this, video));
                holder.pic2.setOnClickListener(new SecondPhotoClickListener(this, video));
                holder.pic3.setOnClickListener(new ThirdPhotoClickListener(this, video));

                // 列表项的点击
                localView.setOnClickListener(new DetailClickListener(this, video));
            } else {
                System.out.println("listview adapter getview = holder is null");
            }
        } catch (Exception e) {
            // Errors are printed and the view is still returned, possibly partly bound.
            e.printStackTrace();
        }

        return localView;
    }

    /**
     * Built in the constructor: headOptions is used for the head image, and imageOptions for the
     * thumbnails and the ad image.
     */
    private DisplayImageOptions headOptions;
    private DisplayImageOptions imageOptions;

    /**
     * Caches a post row's views and is stored as that row's tag; a view with no tag is not treated
     * as a post row.
     */
    static class RadarFeedViewHolder {
        TextView title;// 标题
        TextView time; // 发布时间
        ImageView head;// 发布人头像
        TextView nick;// 发布人昵称
        TextView description;// 描述
        ImageView likeIcon;// 点赞按钮
        TextView likeNum;// 被点赞次数
        ImageView commentIcon;// 评论按钮
        TextView commentNum;// 被评论次数
        LinearLayout picLayout;// 图片
        ImageView pic1;
        ImageView pic2;
        ImageView pic3;
        ImageView pic1Shadow;// 图片阴影
        ImageView pic2Shadow;// 图片阴影
        ImageView pic3Shadow;// 图片阴影
        ImageView gifLabel1;// gif
        ImageView gifLabel2;// gif
        ImageView gifLabel3;// gif
    }

}
