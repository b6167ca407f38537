/*
 * Fills a list of VideoInfo rows for a ListView. getView inflates videolistitem only when no
 * recycled view is given, keeps its child views in a ViewHolder tag, and writes the title, up to
 * three tags, source, description, size and first image URL, loading the image through Universal
 * Image Loader. The tag helpers catch their own exceptions and hide the affected tag rather than
 * fail the row. Each bound row gets an ItemClickListener2 that reads context and videos straight
 * from this adapter. getItem and getItemId return fixed values, so callers work by position on
 * videos.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.radar.model.VideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoFileAdapter extends BaseAdapter {
    /**
     * Package-private so ItemClickListener2 can read the context and the tapped VideoInfo; the
     * list is kept as passed, not copied, so the caller's later changes show on the next redraw.
     */
    Context context = null;
    List<VideoInfo> videos = null;

    /**
     * Built once and shared by every row: video_ico_default stands in while loading, for an empty
     * URI and on failure, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions displayOptions;

    public VideoFileAdapter(Context context, List<VideoInfo> videos) {
        super();
        this.videos = videos;
        this.context = context;
        // Calling videos.size() here makes a null list fail in the constructor rather than later
        // in getCount.
        System.out.println("初始化VideoListFileAdapter： " + videos.size());

        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.video_ico_default).
                        showImageForEmptyUri(R.drawable.video_ico_default)
                .showImageOnFail(R.drawable.video_ico_default).cacheInMemory()
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Shows name as a 来源-prefixed label. A text|color value such as "web|#FF0000" shows web in
     * red, any other number of pieces hides the view, and plain text uses game_tag_default_color.
     * A null name, or a color that Color.parseColor rejects, throws, and the catch hides the
     * label.
     */
    private void setSourceTag(final Context context, final TextView tagView, String name) {
        try {
            tagView.setVisibility(View.VISIBLE);
            if (name.contains("|")) {
                String[] split = name.split("\\|");
                if (split == null || 2 != split.length) {
                    tagView.setText("");
                    tagView.setVisibility(View.GONE);
                } else {
                    tagView.setText("来源：" + split[0]);
                    tagView.setTextColor(Color.parseColor(split[1]));
                }
            } else {
                tagView.setText("来源：" + name);
                tagView.setTextColor(context.getResources().getColor(
                        R.color.game_tag_default_color));
            }
        } catch (Exception e) {
            tagView.setText("");
            tagView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * A null or empty videoFrom hides sourceView, so a recycled row never keeps the last item's
     * source; otherwise the video_from string is prefixed to it.
     */
    private void bindSource(final ViewHolder holder, int position) {
        try {
            if (!TextUtils.isEmpty(videos.get(position).videoFrom)) {
                holder.sourceView.setVisibility(View.VISIBLE);
                holder.sourceView.setText(context.getString(R.string.video_from) + videos.get(position).videoFrom);
            } else {
                holder.sourceView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same text|color format as setSourceTag but with no prefix, and also colors the
     * background's 1px stroke. The background must be a GradientDrawable, otherwise the cast
     * throws and the catch hides the tag. The view is made visible first so that a recycled,
     * hidden tag reappears.
     */
    private void setTagView(final Context context, final TextView tagView, String name) {
        try {
            if (!TextUtils.isEmpty(name)) {
                int tapColor;
                tagView.setVisibility(View.VISIBLE);
                if (name.contains("|")) {
                    String[] split = name.split("\\|");
                    if (split != null && 2 == split.length) {
                        tagView.setText(split[0]);
                        tapColor = Color.parseColor(split[1]);
                        tagView.setTextColor(tapColor);
                        GradientDrawable background = (GradientDrawable) tagView
                                .getBackground();
                        background.setStroke(1, tapColor);
                    } else {
                        tagView.setText("");
                        tagView.setVisibility(View.GONE);
                    }

                } else {
                    tagView.setText(name);
                    tagView.setTextColor(context.getResources().getColor(
                            R.color.game_tag_default_color));
                    GradientDrawable background = (GradientDrawable) tagView
                            .getBackground();
                    tapColor = context.getResources().getColor(
                            R.color.game_tag_default_color);
                    background.setStroke(1, tapColor);
                }
            } else {
                tagView.setText("");
                tagView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            tagView.setText("");
            tagView.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Sizes 0 to 3 each set all four visibilities, since rows are recycled. When the first tag is
     * skipped the rest shift left: [网络, A, B] puts A in tagView1 and B in tagView2 and hides
     * tagView3, while [A, B, C] fills all three. A null tags list throws and is caught, leaving
     * the views as they were.
     */
    private void bindTags(final ViewHolder holder, int position) {
        try {
            if (videos.get(position).tags.size() == 0) {
                holder.tagLayout.setVisibility(View.GONE);
                holder.tagView1.setVisibility(View.GONE);
                holder.tagView2.setVisibility(View.GONE);
                holder.tagView3.setVisibility(View.GONE);
                return;
            }
            // 首个标签为"网络"时不显示该标签
            if (videos.get(position).tags.size() == 1) {
                if (videos.get(position).tags.get(0).equals("网络")) {
                    holder.tagLayout.setVisibility(View.GONE);
                    holder.tagView1.setVisibility(View.GONE);
                    holder.tagView2.setVisibility(View.GONE);
                    holder.tagView3.setVisibility(View.GONE);
                } else {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView2.setVisibility(View.GONE);
                    holder.tagView3.setVisibility(View.GONE);
                    setTagView(context, holder.tagView1, videos.get(position).tags.get(0));
                }
            } else if (videos.get(position).tags.size() == 2) {
                if (videos.get(position).tags.get(0).equals("网络")) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView2.setVisibility(View.GONE);
                    holder.tagView3.setVisibility(View.GONE);
                    setTagView(context, holder.tagView1, videos.get(position).tags.get(1));
                } else {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView2.setVisibility(View.VISIBLE);
                    holder.tagView3.setVisibility(View.GONE);
                    setTagView(context, holder.tagView1, videos.get(position).tags.get(0));
                    setTagView(context, holder.tagView2, videos.get(position).tags.get(1));
                }
            } else if (videos.get(position).tags.size() == 3) {
                if (videos.get(position).tags.get(0).equals("网络")) {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView2.setVisibility(View.VISIBLE);
                    holder.tagView3.setVisibility(View.GONE);
                    setTagView(context, holder.tagView1, videos.get(position).tags.get(1));
                    setTagView(context, holder.tagView2, videos.get(position).tags.get(2));
                } else {
                    holder.tagLayout.setVisibility(View.VISIBLE);
                    holder.tagView1.setVisibility(View.VISIBLE);
                    holder.tagView2.setVisibility(View.VISIBLE);
                    holder.tagView3.setVisibility(View.VISIBLE);
                    setTagView(context, holder.tagView1, videos.get(position).tags.get(0));
                    setTagView(context, holder.tagView2, videos.get(position).tags.get(1));
                    setTagView(context, holder.tagView3, videos.get(position).tags.get(2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return videos.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int arg0) {
        // Always null, so AdapterView.getItemAtPosition gives null and row data has to be read
        // from videos by position.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            System.out.println("VideoListFileAdapter  getView: " + position);
            if (videos.size() == 0) {
                return null;
            }
            ViewHolder holder = null;
            // A recycled view already carries its ViewHolder as its tag, so findViewById runs only
            // once per inflated row.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                // Passing parent with attachToRoot false keeps the XML layout params without
                // adding the view to the list itself.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.videolistitem, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.tagLayout = (RelativeLayout) convertView.findViewById(R.id.lay_tag);
                holder.tagView1 = (TextView) convertView.findViewById(R.id.videoresult_tag1);
                holder.tagView2 = (TextView) convertView.findViewById(R.id.videoresult_tag2);
                holder.tagView3 = (TextView) convertView.findViewById(R.id.videoresult_tag3);
                holder.sourceView = (TextView) convertView
                        .findViewById(R.id.videoresult_tagfromnet);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.descView = (TextView) convertView.findViewById(R.id.desView);
                holder.sizeView = (TextView) convertView.findViewById(R.id.sizeView);
                convertView.setTag(holder);
            }
            if (holder != null) {
                holder.title.setText(videos.get(position).title);
                bindTags(holder, position);
                bindSource(holder, position);
                holder.descView.setText(videos.get(position).description);
                // A numeric size string such as "2048" is shown through Formatter.formatFileSize
                // as a readable size of about 2 KB; any other text, such as "1.2G", is shown as is
                // after the size label.
                if (!NetUtils.isNumeric(videos.get(position).size)) {
                    holder.sizeView.setText(context.getString(R.string.size) + videos.get(position).size);
                }else {
                    holder.sizeView.setText(context.getString(R.string.size) + Formatter.formatFileSize(context, Long.parseLong(videos.get(position).size)));
                }

                if (videos.get(position).imageUrls != null
                        && videos.get(position).imageUrls.size() > 0) {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    // Only the first URL is shown, loaded in the background with displayOptions.
                    ImageLoader.getInstance().displayImage(videos.get(position).imageUrls.get(0), holder.thumbnail, displayOptions);
                } else {
                    //如果没有缩略图没有 隐藏视图
                    holder.thumbnail.setVisibility(View.GONE);
                }
            } else {
                System.out.println("listview adapter getview = holder is null");
            }
            // A new listener on each bind captures the current position, replacing the one left
            // from the row's previous item.
            convertView.setOnClickListener(new ItemClickListener2(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On any exception the partly bound convertView is still returned, or null if inflation
        // had not happened yet.
        return convertView;
    }

    /**
     * Child views of one videolistitem row, stored as that row's tag.
     */
    static class ViewHolder {
        TextView title;
        RelativeLayout tagLayout;
        TextView tagView1;
        TextView tagView2;
        TextView tagView3;
        TextView sourceView;
        ImageView thumbnail;
        TextView descView;
        TextView sizeView;
    }
}
