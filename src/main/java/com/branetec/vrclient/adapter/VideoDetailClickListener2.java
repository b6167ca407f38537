/*
 * Opens the detail screen for a section's large top video by passing the video's id and name, with
 * the adapter's context, to VideoDetailActivity.startDetailWithName; exceptions are printed and
 * swallowed. bindTopItem attaches one to the top image area.
 */
package com.branetec.vrclient.adapter;

import android.view.View;

import com.branetec.vrclient.VideoDetailActivity;
import com.branetec.vrclient.model.NetVideoInfo;

// 点击顶部大图打开视频详情页
class VideoDetailClickListener2 implements View.OnClickListener {

    final VideoListAdapter holder;
    final NetVideoInfo videoInfo;

    VideoDetailClickListener2(VideoListAdapter holder, NetVideoInfo videoInfo) {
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
