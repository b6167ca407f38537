/*
 * Opens the detail screen for a video by passing the captured video's id and name, with the
 * adapter's context, to VideoDetailActivity.startDetailWithName; exceptions are printed and
 * swallowed. fillIntroItems creates one of these for each of the three items it builds.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

// 点击栏目下方的视频打开视频详情页
class IntroDetailClickListener implements View.OnClickListener {

    final VideoListAdapter holder;
    final NetVideoInfo videoInfo;

    IntroDetailClickListener(VideoListAdapter holder, NetVideoInfo videoInfo) {
        this.holder = holder;
        this.videoInfo = videoInfo;
    }

    @Override
    public void onClick(View v) {
        try{
            VideoDetailActivity.startDetailWithName(holder.context, videoInfo.id, videoInfo.name);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
