package com.branetec.vrclient.fragment;

import android.view.View;

import com.branetec.vrclient.VideoSubTypeActivity;

class VideoSubTypeClickListener
        implements View.OnClickListener
{
    final SanDCommonFragment fragment;

    VideoSubTypeClickListener(SanDCommonFragment param)
    {
        this.fragment = param;
    }

    public void onClick(View paramAnonymousView)
    {
        // fragment.videoTypeGroup must be set; its id and name are passed on.
        VideoSubTypeActivity.start(this.fragment.activity, this.fragment.videoTypeGroup.id, this.fragment.videoTypeGroup.icon);
    }
}
