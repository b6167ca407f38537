/*
 * Resizes the player view when the stream reports its video size. In full screen the view fills
 * its parent. Otherwise the video is scaled to fit the activity's width and height, then centred.
 */
package com.pelvevik.app;

import android.widget.FrameLayout;

import com.pelvevik.lgplayer.ILGPlayer;
import com.branetec.vrclient.config.Logger;

class GuaVideoSizeListener
        implements ILGPlayer.OnNotifyVideoSizeListener {
    final GuaDevicePlayerActivity activity;

    GuaVideoSizeListener(GuaDevicePlayerActivity guadeviceplayeractivity) {
        activity = guadeviceplayeractivity;
    }

    @Override
    public void onVideoSize(ILGPlayer ilgplayer, int i, int j) {
        Logger.debug(GuaDevicePlayerActivity.TAG, (new StringBuilder()).append("videoSize:").append(i).append(";").append(j).append(", fullscreen=").append(activity.fullscreen).toString());
        if (activity.fullscreen) {
            // -1 is MATCH_PARENT and 48 is Gravity.TOP. This branch leaves the control panel size
            // unchanged.
            FrameLayout.LayoutParams layoutparams2 = new FrameLayout.LayoutParams(-1, -1, 48);
            layoutparams2.setMargins(0, 0, 0, 0);
            activity.player.setLayoutParams(layoutparams2);
        } else {
            // Sizes of zero or less fall back to the activity's own size, which gives a scale of
            // 1.
            if (i <= 0)
                i = activity.width;
            if (j <= 0)
                j = activity.height;
            double d = (1.0D * (double) activity.width) / (double) i;
            double d1 = (1.0D * (double) activity.height) / (double) j;
            // The smaller ratio is used, so the aspect ratio is kept and both sides fit. A
            // 1280x720 video in a 1920x1200 area gives ratios 1.5 and 1.667, so the scale is 1.5,
            // the view is 1920x1080 and the top margin is 60.
            if (d > d1)
                d = d1;
            int k = (int) ((double) i * d);
            int l = (int) ((double) j * d);
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(k, l, 48);
            int i1 = (activity.width - k) / 2;
            int j1 = (activity.height - l) / 2;
            layoutparams.setMargins(i1, j1, 0, 0);
            // The control panel is sized to match the displayed video.
            activity.controlView.setPanelSize(k, l);
            activity.player.setLayoutParams(layoutparams);
        }
    }
}
