/*
 * Opens the photo preview at index 1 when the second thumbnail is tapped, converting all of the
 * post's image URLs to photo items at tap time.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.model.VideoInfo;

class SecondPhotoClickListener implements android.view.View.OnClickListener {

    final VideoInfo video;
    final RadarFeedAdapter adapter;

    SecondPhotoClickListener(RadarFeedAdapter radarfeedadapter, VideoInfo videoinfo) {
        adapter = radarfeedadapter;
        video = videoinfo;
    }

    public void onClick(View view) {
        //把图片显示出来
        RadarFeedAdapter.showPhotoPreview(adapter.context, 1, adapter.toPhotoItems(video.imageUrls));
    }

}
