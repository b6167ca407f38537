/*
 * Starts playback of a live entry's streamUrl through VideoLauncher when its status is "1" and
 * LiveInfo.isExpired accepts its timeFlag. Any other combination only shows a short toast with the
 * online_is_not_start text. Failures while launching are printed and swallowed.
 */
package com.branetec.vrclient.adapter;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.VideoLauncher;
import com.branetec.vrclient.model.LiveInfo;

class OnlineVideoClickListener implements View.OnClickListener {

    final OnlineVideoAdapter adapter;
    final LiveInfo video;

    OnlineVideoClickListener(OnlineVideoAdapter adapter, LiveInfo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        try {
            if ("1".equals(video.status) && LiveInfo.isExpired(video.timeFlag)) {
                VideoLauncher.playLiveStream(adapter.context, video.liveTitle, video.shortTitle, video.streamUrl);
            } else {
                Toast.makeText(adapter.context, R.string.online_is_not_start, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
