/*
 * Lists local videos, each with a default icon that a loaded thumbnail replaces, a title line, a
 * formatted file size and a selection box. The selectMode flag switches the list between play mode
 * and multi-select mode. While selecting, each item's downloaded field holds its checked state.
 * Tap handling lives in VideoClickListener, which reads this adapter's package-private fields and
 * calls selectListener after each toggle.
 */
package com.branetec.vrclient.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.model.LocalVideoInfo;
import com.media.thumbnail.loader.ThumbnailLoader;

import java.util.List;

public class VideoAdapter extends BaseAdapter {
    Context context;
    List<LocalVideoInfo> videos;
    /**
     * Read by getView to show or hide the boxes, and by VideoClickListener to choose between
     * toggling and playing.
     */
    boolean selectMode = false;
    /**
     * Optional: VideoClickListener checks it for null before calling onChanged.
     */
    OnSelectChangeListener selectListener = null;

    public interface OnSelectChangeListener {
        void onChanged();
    }

    static class VideoHolder {
        ImageView image;
        TextView titleText;
        TextView sizeText;
        ImageView selectBox;

        VideoHolder() {
        }
    }

    public VideoAdapter(Context context, List<LocalVideoInfo> list) {
        this.context = context;
        this.videos = list;
    }

    @Override
    public int getCount() {
        return this.videos == null ? 0 : this.videos.size();
    }

    @Override
    public Object getItem(int i) {
        if (this.videos != null) {
            return this.videos.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        VideoHolder videoHolder;
        try {
            if (convertView == null || convertView.getTag() == null) {
                // Inflating without a parent means the root's layout_ attributes are not applied.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.listview_video_item, null);
                try {
                    videoHolder = new VideoHolder();
                    videoHolder.image = (ImageView) convertView.findViewById(R.id.video_image);
                    videoHolder.titleText = (TextView) convertView.findViewById(R.id.video_title);
                    videoHolder.sizeText = (TextView) convertView.findViewById(R.id.video_size);
                    videoHolder.selectBox = (ImageView) convertView.findViewById(R.id.video_select);
                    convertView.setTag(videoHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                    return convertView;
                }
            } else {
                videoHolder = (VideoHolder) convertView.getTag();
            }
            LocalVideoInfo localVideoInfo = this.videos.get(i);
            videoHolder.titleText.setText(localVideoInfo.url);
            // formatFileSize turns the byte count into a localized, human-readable size string.
            videoHolder.sizeText.setText(Formatter.formatFileSize(this.context, localVideoInfo.size));
            // The default icon is set before the thumbnail request, so a recycled row does not
            // keep the previous video's image.
            videoHolder.image.setImageResource(R.drawable.video_ico_default);
            ThumbnailLoader.getInstance().displayThumbnail(this.context, localVideoInfo.title, videoHolder.image, null, 0);
            if (this.selectMode) {
                // The box's selected state mirrors downloaded, which VideoClickListener flips on
                // each tap in this mode.
                videoHolder.selectBox.setSelected(localVideoInfo.downloaded);
                videoHolder.selectBox.setVisibility(View.VISIBLE);
            } else {
                videoHolder.selectBox.setVisibility(View.INVISIBLE);
            }
            // The holder and position are captured on each bind, so the listener updates this
            // row's box and passes the right index to playback.
            convertView.setOnClickListener(new VideoClickListener(this, localVideoInfo, videoHolder, i));
            return convertView;
        } catch (Exception e2) {
            e2.printStackTrace();
            return convertView;
        }
    }

    public void setSelectListener(OnSelectChangeListener onSelectChangeListener) {
        this.selectListener = onSelectChangeListener;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows so the boxes appear or disappear at once. The
     * items' selection flags are not reset.
     */
    public void setSelectMode(boolean z) {
        this.selectMode = z;
        notifyDataSetChanged();
    }
}
