/*
 * Opens the detail screen for one row by passing the adapter's context and the VideoInfo at the
 * stored position to DetailActivity.launch.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.DetailActivity;

//视频列表项点击监听
class VideoItemClickListener implements View.OnClickListener {
    private final int position;
    private final VideoListFileAdapter adapter;

    VideoItemClickListener(VideoListFileAdapter videolistfileadapter, int position) {
        super();
        this.adapter = videolistfileadapter;
        this.position = position;
    }

    @Override
    public void onClick(View arg0) {
        DetailActivity.launch(adapter.context, adapter.videos.get(position));
    }
}
