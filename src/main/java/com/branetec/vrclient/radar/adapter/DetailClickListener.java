/*
 * Opens the detail screen for one feed post when its row is tapped, passing the adapter's context
 * and the VideoInfo captured when getView bound that row.
 */
package com.branetec.vrclient.radar.adapter;

import android.view.View;

import com.branetec.vrclient.radar.DetailActivity;
import com.branetec.vrclient.radar.model.VideoInfo;

class DetailClickListener implements android.view.View.OnClickListener {

    final VideoInfo video;
    final RadarFeedAdapter adapter;

    DetailClickListener(RadarFeedAdapter radarfeedadapter, VideoInfo videoinfo) {
        adapter = radarfeedadapter;
        video = videoinfo;
    }

    public void onClick(View view) {
        DetailActivity.launch(adapter.context, video);
    }

}
