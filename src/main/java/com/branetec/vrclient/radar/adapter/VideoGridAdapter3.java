/*
 * Binds local video FileItems into ListView rows and, as the list's scroll listener, loads their
 * thumbnails off the UI thread. getView shows name, size, time and selection, plus a row of
 * sub-type buttons for selected items. Thumbnails come from BitmapCache, from ThumbnailLoader for
 * id 0 items, or from a VideoLoadThread that queries MediaQuery for the visible window and posts
 * each result to ThumbnailHandler, which finds the ImageView by its path tag. onScroll writes the
 * window fields that the loader threads read.
 */
package com.branetec.vrclient.radar.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.util.file.MediaQuery;
import com.branetec.vrclient.util.format.FormatUtil;
import com.branetec.vrclient.util.media.BitmapCache;
import com.branetec.vrclient.radar.model.Category;
import com.branetec.vrclient.radar.model.FileItem;
import com.media.thumbnail.loader.ThumbnailLoader;

import java.util.List;

public class VideoGridAdapter3 extends BaseAdapter implements AbsListView.OnScrollListener {

    static String TAG = "com.branetec.vrclient.radar.a.ax";
    /**
     * Read by index on the loader thread and in ThumbnailHandler, so positions must stay valid
     * while a load runs.
     */
    List<FileItem> videoList = null;

    Context context = null;

    /**
     * Keyed by FileItem.path; VideoLoadThread fills it and getView checks it first.
     */
    private BitmapCache imageCache = BitmapCache.getInstance();

    ListView listView = null;

    /**
     * Lets onScroll start only one VideoLoadThread until resetLoadCount sets it back to 0; idle
     * scroll states start loads regardless of this count.
     */
    private int loadCount = 0;

    private VideoLoadThread loadThread = null;

    protected static final int MSG_BITMAP_LOADED = 0x1030;

    /**
     * Visible window from the last onScroll. A thread loads positions firstVisibleItem up to
     * firstVisibleItem + visibleItemCount - 1, so values 4 and 6 load positions 4 to 9.
     */
    private int firstVisibleItem = 0;

    private int visibleItemCount = 0;
    /**
     * Checked before each item in VideoLoadThread, so setting it false stops running loads after
     * the current item; onScrollStateChanged sets it true again.
     */
    public boolean loadEnabled = true;
    List<Category> subTypes;

    public void resetLoadCount() {
        loadCount = 0;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so results are applied on that thread.
     */
    private Handler handler = new ThumbnailHandler(this);

    class LoadResult {

        public LoadResult(Bitmap bitmap, int position) {
            this.bitmap = bitmap;
            this.position = position;
        }

        Bitmap bitmap;
        int position;
    }

    public interface OnSelectionChangeListener {

        void onSelectionChanged();
    }

    OnSelectionChangeListener selectionListener = null;

    public void setSelectionListener(OnSelectionChangeListener selectionListener) {
        this.selectionListener = selectionListener;
    }


    /**
     * Walks the window that is current at start. A cache miss with id > 0 is queried from
     * MediaQuery and stored, and every item posts a LoadResult, null bitmaps included, which
     * ThumbnailHandler skips. An exception, such as an index past a shrunken list, ends the thread
     * quietly.
     */
    class VideoLoadThread extends Thread {

        @Override
        public void run() {
            try {
                int end = firstVisibleItem + visibleItemCount;
                Logger.debug(TAG, "LoadVideoLoadThread mStart: "
                        + firstVisibleItem + " mCount: "
                        + visibleItemCount);
                for (int i = firstVisibleItem; i < end && loadEnabled; i++) {
                    FileItem video = videoList.get(i);
                    String path = video.path;
                    Logger.debug(TAG, "VideoLoadThread path(" + i
                            + "): " + path
                            + " video.id: " + video.id);
                    Bitmap bitmap = imageCache.get(path);
                    // Items with id 0 are skipped here because getView hands them to
                    // ThumbnailLoader.
                    if (bitmap == null && video.id > 0) {
                        bitmap = MediaQuery.getVideoThumbnail(video.id);
                        imageCache.put(path, bitmap);
                    }
                    Logger.debug(TAG, "VideoLoadThread bitmap" + bitmap);
                    Message message = new Message();
                    message.what = MSG_BITMAP_LOADED;
                    message.obj = new LoadResult(bitmap, i);
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Registers itself as lv's scroll listener, replacing any earlier one, which is how thumbnail
     * loading starts; subTypes may be null, in which case no buttons are added.
     */
    public VideoGridAdapter3(Context context, List<FileItem> videoList, ListView lv, List<Category> subTypes) {
        super();
        this.context = context;
        this.videoList = videoList;
        listView = lv;
        listView.setOnScrollListener(this);
        this.subTypes = subTypes;
    }

    /**
     * Runs once per inflated row, adding one video_sub_type_item view per sub-type with a 5dp left
     * margin for the first and 20dp for the rest; an empty list hides the bottom bar instead.
     */
    private void initSubTypeViews(final GridViewHolder holder) {
        try {
            if (subTypes != null && subTypes.size() == 0) {
                holder.bottomLayout.setVisibility(View.GONE);
                return;
            }
            holder.bottomLayout.setVisibility(View.VISIBLE);
            LayoutInflater iflater = LayoutInflater.from(context);
            for (int i = 0; subTypes != null && i < subTypes.size(); i++) {
                TextView typeView = (TextView) iflater.inflate(
                        R.layout.video_sub_type_item, holder.subTypeLayout, false);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) typeView.getLayoutParams();
                params.setMargins(
                        (i == 0 ? NetUtils.dip2px(context, 5) : NetUtils.dip2px(context, 20)), 0, 0, 0);
                holder.subTypeLayout.addView(typeView, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes child i matches subTypes entry i. Each bind resets the text, the categoryId tag and
     * a new SubTypeClickListener holding this bind's FileItem, so a recycled row writes vtype into
     * the item it now shows.
     */
    private void bindSubTypes(final GridViewHolder holder, final FileItem item) {
        try {
            int count = holder.subTypeLayout.getChildCount();
            Logger.debug(TAG, "setonTypeclick count" + count);
            for (int i = 0; i < count; i++) {
                TextView typeView = (TextView) holder.subTypeLayout.getChildAt(i);
                typeView.setText(subTypes.get(i).categoryName);
                typeView.setTag(subTypes.get(i).categoryId);
                typeView.setOnClickListener(new SubTypeClickListener(
                        this, typeView, count, holder, item));
            }
        } catch (Exception e) {
        }
    }

    final void clearSubTypeSelection(GridViewHolder holder) {
        try {
            int count = holder.subTypeLayout.getChildCount();
            Logger.debug(TAG, "setonTypeclick count" + count);
            for (int i = 0; i < count; i++) {
                TextView typeView = (TextView) holder.subTypeLayout.getChildAt(i);
                typeView.setSelected(false);
                typeView.setBackgroundResource(R.drawable.video_sub_type_item_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindItemClick(View view, final FileItem item,
            final GridViewHolder holder) {
        try {
            view.setOnClickListener(new GridItemClickListener(
                            this, item, holder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GridViewHolder holder;
        try {
            if (videoList.size() == 0) {
                return null;
            }
            if (convertView != null) {
                holder = (GridViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(this.context).inflate(
                        R.layout.video_grid_view_item_new, null);
                holder = new GridViewHolder();
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.mImageVideoBitmap);
                holder.playIcon = (ImageView) convertView
                        .findViewById(R.id.imgplayicon);
                holder.nameView = (TextView) convertView.findViewById(R.id.name);
                holder.sizeView = (TextView) convertView.findViewById(R.id.size);
                holder.timeView = (TextView) convertView.findViewById(R.id.time);
                holder.selectLayout = (RelativeLayout) convertView
                        .findViewById(R.id.lay_select);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.item_slelect);
                holder.bottomLayout = (RelativeLayout) convertView
                        .findViewById(R.id.lay_isshowbt);
                holder.subTypeLayout = (LinearLayout) convertView
                        .findViewById(R.id.subTypeLay);
                initSubTypeViews(holder);
                convertView.setTag(holder);
            }
            if (holder != null) {
                FileItem item = videoList.get(position);
                holder.nameView.setText(item.name);
                // A cache hit shows at once with the play icon. On a miss, id 0 items are loaded
                // by path through ThumbnailLoader, and others show radar_shinfo_videoicon without
                // the play icon; a later VideoLoadThread result replaces only the image.
                Bitmap bitmap = imageCache.get(item.path);
                if (bitmap == null) {
                    if (item.id == 0) {
                        Logger.debug(TAG, "获取下载的视频的缩略图");
                        ThumbnailLoader.getInstance().displayThumbnail(context, item.path,
                                holder.thumbnail, null,
                                0);
                        holder.playIcon.setVisibility(View.VISIBLE);

                    } else {
                        holder.thumbnail
                                .setImageResource(R.drawable.radar_shinfo_videoicon);
                        holder.playIcon.setVisibility(View.GONE);
                        Logger.debug(TAG, "初始化设置图片bitmap == null");
                    }
                } else {
                    holder.thumbnail.setImageBitmap(bitmap);
                    holder.playIcon.setVisibility(View.VISIBLE);
                    Logger.debug(TAG, "初始化设置图片");
                }
                // ThumbnailHandler finds this ImageView by its path tag; resetting the tag on
                // every bind keeps a recycled cell from receiving the previous item's bitmap.
                holder.thumbnail.setTag(item.path);

                holder.sizeView.setText(FormatUtil.formatSize(item.size));
                // 秒级时间戳补成毫秒
                String timeStr = "" + item.time;
                // A 10-digit value gains three zeros, so 1234567890 becomes 1234567890000, while
                // 13-digit values pass unchanged; a non-numeric value throws and ends the bind in
                // the catch below.
                if (timeStr.length() == 10) {
                    timeStr += "000";
                }
                holder.timeView.setText(NetUtils.formatDate(Long.parseLong(timeStr)));
                holder.selectIcon.setSelected(item.selected);
                // The sub-type bar shows only for a selected item when sub-types exist, so a type
                // can be chosen only for selected files.
                if (holder.selectIcon.isSelected() && subTypes != null && subTypes.size() > 0) {
                    holder.bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomLayout.setVisibility(View.GONE);
                }
                bindSubTypes(holder, item);
                bindItemClick(convertView, item, holder);
            }
        } catch (Exception e) {
            return convertView;
        }
        return convertView;
    }

    /**
     * Views of one grid row, kept as the row's tag; selectIcon, bottomLayout and subTypeLayout are
     * package-visible for the click listeners.
     */
    class GridViewHolder {

        private ImageView thumbnail;
        private ImageView playIcon;
        private TextView nameView;
        private TextView sizeView;
        private TextView timeView;
        private RelativeLayout selectLayout;
        ImageView selectIcon;
        RelativeLayout bottomLayout;
        LinearLayout subTypeLayout;
    }

    /**
     * The first call that sees items starts the initial load; after that only the window fields
     * are updated until resetLoadCount is called.
     */
    @Override
    public void onScroll(AbsListView arg0, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        try {
            Logger.debug(TAG, "onScroll mLoadCount " + loadCount
                    + " firstVisibleItem " + firstVisibleItem
                    + " visibleItemCount " + visibleItemCount);
            if (firstVisibleItem > 0 || totalItemCount > 0) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
                if (loadCount < 1) {
                    Logger.debug(TAG, "new VideoLoadThread ");
                    loadThread = new VideoLoadThread();
                    loadThread.start();
                    loadCount++;
                }
            } else {
                Logger.debug(TAG, "界面未加载不处理");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView,
            int scrollState) {
        try {
            loadEnabled = true;
            // 0 is SCROLL_STATE_IDLE, so each time scrolling stops a new thread loads the current
            // window, even if an earlier one is still running.
            if (scrollState == 0) {
                Logger.debug(TAG, "VideoListViewAdapter onScrollStateChanged");
                loadThread = new VideoLoadThread();
                loadThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
