/*
 * Opens the video detail page for a tapped recommended video, passing its id and name with the
 * adapter's context. Any exception from starting it is printed and swallowed.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

class VideoClickListener2 implements android.view.View.OnClickListener {
    VideoClickListener2(RecommendAdapter recommendadapter, NetVideoInfo netvideoinfo) {
        super();
        adapter = recommendadapter;
        video = netvideoinfo;
    }

    final RecommendAdapter adapter;

    final NetVideoInfo video;

    public void onClick(View view) {
        try {

            VideoDetailActivity.startDetailWithName(adapter.context, video.id, video.name);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
