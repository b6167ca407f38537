/*
 * Binds search results to list rows and reuses row views through a ViewHolder kept in each view's
 * tag. Each ContentInfo field is read for one display role: url picks the type icon, status or
 * source picks the tag label, author fills the description, cover holds a byte count, date names
 * the source, and the first tag is the image URL. Images load through the shared ImageLoader with
 * one set of options built in the constructor.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.ContentInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

    Context context;
    private static final String TAG = "com.branetec.vrclient.a.a";
    /**
     * This is the caller's list as given, so later changes to it show once the adapter is
     * notified.
     */
    private List<ContentInfo> items;
    private DisplayImageOptions options;

    static class ViewHolder {
        TextView title;
        ImageView type;
        TextView resultTag;
        ImageView image;
        TextView description;
        TextView size;
        TextView videoFrom;
    }

    public SearchResultAdapter(Context context, List<ContentInfo> items) {
        this.context = context;
        this.items = items;
        // Images are cached on disk but not in memory and are decoded as RGB_565, two bytes per
        // pixel with no alpha. The same round placeholder is shown while loading, for an empty URI
        // and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_ico_default_round)
                .showImageForEmptyUri(R.drawable.video_ico_default_round)
                .showImageOnFail(R.drawable.video_ico_default_round).cacheInMemory(false)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        ViewHolder vh = null;
        try {
            if (items.size() == 0)
                return null;

            // A recycled view is reused only if it carries a holder tag. Otherwise a new row is
            // inflated against the parent for layout params without being attached, and its child
            // views are looked up once.
            if (convertView != null && convertView.getTag() != null) {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listview_all_search_item,
                        viewGroup, false);
                vh = new ViewHolder();
                vh.title = (TextView) view.findViewById(R.id.title);
                vh.type = (ImageView) view.findViewById(R.id.type);
                vh.resultTag = (TextView) view.findViewById(R.id.videoresult_tag);
                vh.image = (ImageView) view.findViewById(R.id.image);
                vh.description = (TextView) view.findViewById(R.id.desView);
                vh.size = (TextView) view.findViewById(R.id.sizeView);
                vh.videoFrom = (TextView) view.findViewById(R.id.video_from);
                view.setTag(vh);
            }

            final ContentInfo ci = items.get(i);
            if (vh != null && ci != null) {
                vh.title.setText(ci.name);
                // url "1" shows the video icon and "3" the game icon; any other value, null
                // included, hides the icon.
                if ("1".equals(ci.url)) {
                    vh.type.setVisibility(View.VISIBLE);
                    vh.type.setImageResource(R.drawable.all_search_type_video);
                } else if ("3".equals(ci.url)) {
                    vh.type.setVisibility(View.VISIBLE);
                    vh.type.setImageResource(R.drawable.all_search_type_game);
                } else
                    vh.type.setVisibility(View.GONE);

                // status takes precedence over source: a non-empty status shows the vip_txt68
                // label even when source is set. With both empty, the label is hidden.
                if (!TextUtils.isEmpty(ci.status)) {
                    vh.resultTag.setText(context.getString(R.string.vip_txt68));
                    vh.resultTag.setVisibility(View.VISIBLE);
                } else if (!TextUtils.isEmpty(ci.source)) {
                    vh.resultTag.setText(context.getString(R.string.post_txt8));
                    vh.resultTag.setVisibility(View.VISIBLE);
                } else {
                    vh.resultTag.setVisibility(View.GONE);
                }

                vh.description.setText(ci.author);
                // cover must hold a decimal byte count. A value that Long.parseLong cannot read
                // throws, the catch below swallows it, and the rest of this row, including its
                // click listener, is not updated.
                vh.size.setText(context.getResources().getString(R.string.size1)
                        + Formatter.formatFileSize(context, Long.parseLong(ci.cover)));

                if (TextUtils.isEmpty(ci.date)) {
                    vh.videoFrom.setText("");
                } else {
                    vh.videoFrom.setText(context.getString(R.string.video_from) + ci.date);
                }

                if (ci.tags != null && ci.tags.size() > 0) {
                    vh.image.setVisibility(View.VISIBLE);
                    final String tagurl = ci.tags.get(0);
                    // A row already showing this URL, found by comparing it with the image view's
                    // tag, skips reloading. Otherwise the tag is cleared before the load starts,
                    // and the view and URL are passed to TagImageLoadingListener. A null URL
                    // always loads.
                    if (tagurl == null || !tagurl.equals(vh.image.getTag())) {
                        final ImageView img = vh.image;
                        img.setTag("");
                        ImageLoader.getInstance().displayImage(tagurl, vh.image, options,
                                new TagImageLoadingListener(this, img, tagurl));
                    }
                } else
                    vh.image.setVisibility(View.GONE);

            }
            // The listener is set on each row that bound without an exception, and it takes the
            // item at this position even when that item is null.
            view.setOnClickListener(new ItemClickListener(this, ci));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
