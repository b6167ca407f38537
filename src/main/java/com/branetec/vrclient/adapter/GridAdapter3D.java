/*
 * Binds a list of network video records into grid cells, each showing a vertical cover, a title, a
 * short intro, a badge, up to two description lines and a score. getView inflates a cell or reuses
 * one, caches its child views in a GridHolder3D stored as the cell's tag, then fills them from the
 * item at that position. Covers load through the shared ImageLoader with an ImageLoadCallback,
 * which writes the loaded cover URL onto the ImageView's tag. getView compares against that tag to
 * skip a reload. Taps go to VideoDetailClickListener, which reads this adapter's context.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.NetVideoInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridAdapter3D extends BaseAdapter {
    private static final String TAG = "com.branetec.vrclient.a.aq";
    /**
     * Package-private so VideoDetailClickListener can start the detail screen with it.
     */
    Context context;
    private List<NetVideoInfo> itemList;
    /**
     * Built once in the constructor and shared by every cover request this adapter makes.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Holds the child views found once per inflated cell, so rebinding a recycled cell needs no
     * findViewById calls.
     */
    static class GridHolder3D {
        ImageView image;
        TextView resolutionText;
        TextView vipText;
        TextView scoreText;
        TextView titleText;
        TextView introText;
        TextView desc1Text;
        TextView desc2Text;
    }

    public GridAdapter3D(Context context, List<NetVideoInfo> itemList) {
        this.context = context;
        this.itemList = itemList;
        // One default drawable covers the loading, empty-URI and failure cases. Images are cached
        // on disk but not in memory, and are decoded as RGB_565, which takes two bytes per pixel
        // instead of four.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.video_ico_default_v)
                .showImageForEmptyUri(R.drawable.video_ico_default_v)
                .showImageOnFail(R.drawable.video_ico_default_v)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero cells.
        return this.itemList == null ? 0 : this.itemList.size();
    }

    @Override
    public Object getItem(int i) {
        if (this.itemList != null) {
            return this.itemList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays with an item only while the list order
        // does not change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        GridHolder3D holder;
        try {
            // A reused view without a holder tag is treated like a missing one and replaced by a
            // fresh inflation.
            if (convertView == null || convertView.getTag() == null) {
                convertView = (LinearLayout) LinearLayout.inflate(this.context, R.layout.gridview_3d_common_item, null);
                try {
                    holder = new GridHolder3D();
                    holder.image = (ImageView) convertView.findViewById(R.id.intro_videolist_image);
                    holder.vipText = (TextView) convertView.findViewById(R.id.intro_videolist_vip);
                    holder.resolutionText = (TextView) convertView.findViewById(R.id.intro_videolist_1080p);
                    holder.scoreText = (TextView) convertView.findViewById(R.id.intro_videolist_pingfen);
                    holder.titleText = (TextView) convertView.findViewById(R.id.intro_videolist_title);
                    holder.introText = (TextView) convertView.findViewById(R.id.intro_videolist_intro);
                    holder.desc1Text = (TextView) convertView.findViewById(R.id.video_des1);
                    holder.desc2Text = (TextView) convertView.findViewById(R.id.video_des2);
                    convertView.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If a child lookup fails, the cell is returned unfilled and still untagged,
                    // so the next bind that reuses it inflates again.
                    return convertView;
                }
            } else {
                holder = (GridHolder3D) convertView.getTag();
            }
            if (holder != null) {
                NetVideoInfo netVideoInfo = this.itemList.get(i);
                holder.titleText.setText(netVideoInfo.name);
                // An empty short name clears the intro text.
                if (!TextUtils.isEmpty(netVideoInfo.shortName)) {
                    holder.introText.setText(netVideoInfo.shortName);
                } else {
                    holder.introText.setText("");
                }
                // The tag holds the cover already shown, so the same cover is not loaded again.
                if (netVideoInfo.coverVertical == null || !netVideoInfo.coverVertical.equals(holder.image.getTag())) {
                    ImageView imageView = holder.image;
                    // Clearing the tag marks the cover as not yet loaded until ImageLoadCallback
                    // writes the URL back on completion. A null cover URL never matches, so it is
                    // requested on every bind.
                    imageView.setTag("");
                    ImageLoader.getInstance().displayImage(netVideoInfo.coverVertical, holder.image, this.displayOptions,
                            new ImageLoadCallback(this, imageView, netVideoInfo));
                }
                // The badge view takes one of two backgrounds, and scoreText wins over levelText.
                // With neither, the badge is GONE and takes no space.
                if (!TextUtils.isEmpty(netVideoInfo.scoreText)) {
                    holder.vipText.setBackgroundResource(R.drawable.score_tag);
                    holder.vipText.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(netVideoInfo.levelText)) {
                    holder.vipText.setVisibility(View.GONE);
                } else {
                    holder.vipText.setBackgroundResource(R.drawable.vip_tag);
                    holder.vipText.setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(netVideoInfo.desc)) {
                    // INVISIBLE rather than GONE keeps the line's space in the layout when there
                    // is no description.
                    holder.desc1Text.setVisibility(View.INVISIBLE);
                } else {
                    holder.desc1Text.setVisibility(View.VISIBLE);
                    holder.desc1Text.setText(netVideoInfo.desc);
                }
                if (TextUtils.isEmpty(netVideoInfo.desc2)) {
                    holder.desc2Text.setVisibility(View.INVISIBLE);
                } else {
                    holder.desc2Text.setVisibility(View.VISIBLE);
                    holder.desc2Text.setText(netVideoInfo.desc2);
                }
                // The score shows only when both description lines are empty. For example, with
                // desc and desc2 empty and score "8.5", the view shows 8.5. Any description text
                // hides it.
                if (TextUtils.isEmpty(netVideoInfo.desc) && TextUtils.isEmpty(netVideoInfo.desc2)) {
                    if (!TextUtils.isEmpty(netVideoInfo.score)) {
                        holder.scoreText.setText(netVideoInfo.score);
                        holder.scoreText.setVisibility(View.VISIBLE);
                    } else {
                        holder.scoreText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.scoreText.setVisibility(View.INVISIBLE);
                }
                // A new listener is attached on every bind, so a recycled cell opens the item it
                // now shows, not the one it held before.
                convertView.setOnClickListener(new VideoDetailClickListener(this, netVideoInfo));
            }
        } catch (Exception e2) {
            // Any other failure during binding is printed, and the view is returned in whatever
            // state it reached.
            e2.printStackTrace();
        }
        return convertView;
    }
}
