/*
 * Binds a list of ItemHelper records to grid cells that show a cover, a title, a remark and an
 * optional selection mark. getView reuses cells through a holder kept in the cell's tag, picks one
 * of two image loaders per item, and attaches a new CollectionItemClickListener on each bind.
 * Selection state lives on each item's checked field: the listener flips it and getView reads it
 * back, so marks survive cell recycling. setEditMode switches every visible cell between the
 * selection look and the normal look by forcing a rebind.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.media.thumbnail.loader.ThumbnailLoader;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.model.ItemHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    private static final String TAG = "com.branetec.vrclient.a.bn";
    Context context;
    private List<ItemHelper> items;
    /**
     * Shared by every ImageLoader request from this adapter. The default video icon is shown while
     * loading, for an empty URI and on failure. Images are cached on disk but not in memory and
     * are decoded as RGB_565.
     */
    private DisplayImageOptions options;
    /**
     * Read by CollectionItemClickListener at click time to choose between toggling selection and
     * opening the detail screen.
     */
    boolean editMode = false;
    /**
     * Optional; while null, selection changes are not reported.
     */
    CollectionSelectionListener listener = null;

    /**
     * Stored as the cell view's tag so that a recycled cell skips the findViewById lookups.
     */
    static class CollectionViewHolder {
        ImageView coverView;
        ImageView maskView;
        TextView titleView;
        TextView subtitleView;
        ImageView selectView;
    }

    public CollectionAdapter(List<ItemHelper> items, Context ctx) {
        super();
        this.items = items;
        this.context = ctx;
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default).showImageForEmptyUri(R.drawable.video_ico_default)
                .showImageOnFail(R.drawable.video_ico_default).cacheInMemory(false).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces any listener from an earlier bind, so a recycled cell always acts on the item it
     * now shows.
     */
    private void bindClick(View itemView, CollectionViewHolder holder, ItemHelper item) {
        itemView.setOnClickListener(new CollectionItemClickListener(this, item, holder));
    }

    public interface CollectionSelectionListener {

        public void onSelectionChanged();
    }

    public void setOnSelectionChangedListener(CollectionSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * notifyDataSetChanged makes the grid call getView again, and that is where the selection mark
     * and mask are switched.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        CollectionViewHolder holder = null;
        try {
            // A convertView without a tag is not treated as reusable, and a fresh cell is inflated
            // instead.
            if (convertView == null || convertView.getTag() == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.gridview_collection_item, null);
                holder = new CollectionViewHolder();
                holder.coverView = (ImageView) itemView.findViewById(R.id.collect_video_image);
                holder.maskView = (ImageView) itemView.findViewById(R.id.connection_videoimg_zhezhao);
                holder.titleView = (TextView) itemView.findViewById(R.id.collect_video_title);
                holder.subtitleView = (TextView) itemView.findViewById(R.id.collect_video_stitle);
                holder.selectView = (ImageView) itemView.findViewById(R.id.item_select_image);
                itemView.setTag(holder);
            } else {
                holder = (CollectionViewHolder) convertView.getTag();
            }
            ItemHelper item = items.get(position);
            // For a null item the cell is returned without rebinding, so it keeps whatever the
            // recycled view last showed.
            if (item != null) {
                holder.titleView.setText(item.title);
                holder.subtitleView.setText(item.remark);
                // Hidden items load through ImageLoader, guarded by the view tag so a rebind with
                // the same path does not reload. The tag is set right after the request, not on
                // completion. Other items go through ThumbnailLoader on every bind.
                if (item.hidden) {
                    if (item.cover == null || !item.cover.equals(holder.coverView.getTag())) {
                        ImageLoader.getInstance().displayImage(item.cover, holder.coverView, options);
                        holder.coverView.setTag(item.cover);
                    }
                } else {
                    Logger.debug(TAG, "image url=" + item.cover);
                    ThumbnailLoader.getInstance().displayThumbnail(context, item.cover, holder.coverView, null, 0);
                }
                // In edit mode the mark mirrors item.checked and the mask gets the plain colour.
                // Otherwise the mark is hidden but keeps its layout space.
                if (editMode) {
                    holder.selectView.setSelected(item.checked);
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.maskView.setImageDrawable(context.getResources().getDrawable(R.color.viewpager_default_color));
                } else {
                    holder.selectView.setVisibility(View.INVISIBLE);
                    holder.maskView.setImageDrawable(context.getResources().getDrawable(R.drawable.video_item_click_bg));
                }
                bindClick(itemView, holder, item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemView;
    }

}
