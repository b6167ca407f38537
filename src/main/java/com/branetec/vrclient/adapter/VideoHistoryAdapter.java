/*
 * Backs the play-history list, where each row shows an item's cover, title and resume position,
 * plus a select icon for edit mode. getView binds a HistoryItemClickListener2 to the whole row and
 * a HistoryToggleClickListener to the select icon. Both listeners read editMode and listener from
 * this adapter and flip the item's own checked flag. Playback goes through playVideo, which hands
 * the item to VideoLauncher. showNetworkDialog offers a cancel or confirm choice, and confirm
 * plays the item through ConfirmClickListener.
 */
package com.branetec.vrclient.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.MediaItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.media.thumbnail.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoHistoryAdapter extends BaseAdapter {

    private List<MediaItem> items;

    private DisplayImageOptions options;
    private static final String TAG = "com.branetec.vrclient.a.bv";
    Context context;

    /**
     * The row listener reads this at tap time, so changing it changes what a tap does without
     * rebinding. setEditMode also redraws the rows to show or hide the select icons.
     */
    boolean editMode = false;

    /**
     * Notified after every checked-flag change made by either listener. It may be null.
     */
    OnSelectChangedListener listener = null;

    public VideoHistoryAdapter(List<MediaItem> items, Context context) {
        this.items = items;
        this.context = context;
        // Covers here are cached in memory as well as on disk.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.video_ico_default)
                .showImageForEmptyUri(R.drawable.video_ico_default).showImageOnFail(R.drawable.video_ico_default)
                .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Works in whole seconds, dropping any fraction. Example: 3725000 ms is 3725 s, which gives 1
     * h, 2 min and 5 s, shown as "01:02:05". 65000 ms has no hours, so the shorter form gives
     * "01:05". Locale.US keeps the digits ASCII whatever the device locale is.
     */
    private static String formatDuration(long timeMs) {
        timeMs = (int) (timeMs / 1000);
        int seconds = (int) (timeMs % 60);
        int minutes = (int) ((timeMs / 60) % 60);
        int hours = (int) (timeMs / 3600);
        return (hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) :
            String.format(Locale.US, "%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Listeners are rebuilt on each bind, so a recycled row never acts on the item it showed
     * before.
     */
    private void bindClickListener(final View convertView, final ViewHolder viewHolder, final MediaItem video) {
        convertView.setOnClickListener(new HistoryItemClickListener2(this, video, viewHolder));
    }

    private void bindSelectClick(final ViewHolder viewHolder, final MediaItem video) {
        try {
            viewHolder.selectView.setOnClickListener(new HistoryToggleClickListener(this, video, viewHolder));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a modal prompt from a custom layout, with the not-in-wifi message, an allow-play line
     * and a relabelled confirm button. Cancel only dismisses the dialog. Confirm dismisses it and
     * plays the item with the network test on. Exceptions are printed and leave no dialog
     * configured.
     */
    private void showNetworkDialog(MediaItem mvideo) {
        try {
            LinearLayout layView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dlg_video_detail_layout, null);
            TextView dldMsgView = (TextView) layView.findViewById(R.id.dlg_msg);
            TextView dldMsgView2 = (TextView) layView.findViewById(R.id.dlg_msg2);
            TextView dldCancelView = (TextView) layView.findViewById(R.id.dlg_cancel);
            TextView dldOkView = (TextView) layView.findViewById(R.id.dlg_confirm);
            dldMsgView.setText(R.string.not_in_wifi_network);
            dldMsgView2.setText(R.string.allow_play);
            dldOkView.setText(R.string.dlg_again);

            AlertDialog dialog = new AlertDialog.Builder(context).create();

            // Neither the back key nor a tap outside closes it, so one of its two buttons must be
            // used.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            // The window is adjusted and given its content after show(), once the dialog's window
            // has been set up.
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
            window.setContentView(layView);
            dldCancelView.setOnClickListener(new DismissClickListener(this, dialog));
            dldOkView.setOnClickListener(new ConfirmClickListener(this, dialog, mvideo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an enabled item played with checkNetwork false is tested for connectivity. When no
     * network is available, a short toast is shown and nothing plays. Passing true, or an item
     * that is not enabled, goes straight to the launcher.
     */
    void playVideo(MediaItem video, boolean checkNetwork) {
        try {
            if (video.isEnabled() && !checkNetwork && !NetUtils.isNetworkAvailable(context)) {
                Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
                return;
            }

            // VideoLauncher takes a start index and a list, so the item is wrapped alone and
            // started at index 0.
            List<MediaItem> videoList = new ArrayList<MediaItem>();
            videoList.add(video);
            VideoLauncher.playVideoItem(context, video, 0, videoList);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static class ViewHolder {
        ImageView image;
        TextView title;
        TextView size;
        ImageView selectView;
    }

    /**
     * Swapping the list redraws the rows through notifyDataSetChanged.
     */
    private void setItems(List<MediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnSelectChangedListener l) {
        this.listener = l;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public int getCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Returns null when there is no list. Otherwise an out-of-range position throws from List.get.
     */
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);

    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        try {
            // A row without a holder tag is inflated fresh, and its views are cached in a new
            // ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_video_play_history_item, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
                viewHolder.title = (TextView) convertView.findViewById(R.id.video_title);
                viewHolder.size = (TextView) convertView.findViewById(R.id.video_size);
                viewHolder.selectView = (ImageView) convertView.findViewById(R.id.video_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MediaItem video = items.get(position);
            // A null entry is skipped and nothing is bound for that row.
            if (video != null) {
                // Marked items get the video_level string appended to getTitle(true). Other items
                // use getTitle(false).
                if (video.isMarked()) {
                    String videoLevel = video.getTitle(true);
                    viewHolder.title.setText(videoLevel + context.getString(R.string.video_level));
                } else {
                    viewHolder.title.setText(video.getTitle(false));
                }
                
                // The second line is the see_position label followed by the saved progress,
                // formatted by formatDuration.
                viewHolder.size.setText(context.getResources().getString(R.string.see_position) + formatDuration(video.getProgress()));
                Logger.debug(TAG, "online=" + video.isEnabled());
                // Enabled items load their image through Universal Image Loader with the shared
                // options. Other items go through ThumbnailLoader.
                if (video.isEnabled()) {
                    ImageLoader.getInstance().displayImage(video.getStreamUrl(), viewHolder.image, options);
                } else {
                	Logger.debug(TAG, "image url=" + video.getStreamUrl());
                    ThumbnailLoader.getInstance().displayThumbnail(context, video.getStreamUrl(), viewHolder.image, null, 0);
                }

                // In edit mode the select icon is shown with the item's checked flag. Outside it,
                // the icon is hidden with INVISIBLE, so it still keeps its space.
                if (editMode) {
                    viewHolder.selectView.setSelected(video.checked);
                    viewHolder.selectView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectView.setVisibility(View.INVISIBLE);
                }

                bindClickListener(convertView, viewHolder, video);
                bindSelectClick(viewHolder, video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Implemented by the list owner to hear about checked-flag changes from either click listener.
     */
    public interface OnSelectChangedListener {
       public void onSelectChanged();
    }

}
