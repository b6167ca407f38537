/*
 * Opens the photo preview at index 0 when the first thumbnail is tapped, converting all of the
 * post's image URLs to photo items at tap time.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.model.VideoInfo;

class FirstPhotoClickListener implements View.OnClickListener {

    final VideoInfo video;
    final RadarFeedAdapter adapter;

    FirstPhotoClickListener(RadarFeedAdapter radarfeedadapter, VideoInfo videoinfo) {
        adapter = radarfeedadapter;
        video = videoinfo;
    }

    public void onClick(View view) {
        //把图片显示出来
        RadarFeedAdapter.showPhotoPreview(adapter.context, 0, adapter.toPhotoItems(video.imageUrls));
    }

}
