/*
 * Sizes the player view for ComputerPlayerActivity when the stream reports its video size. In full
 * screen the view fills its parent; otherwise the video is scaled to fit and centred. In both
 * cases the control panel is kept the same size as the displayed video.
 */
package com.pelvevik.app;

import android.widget.FrameLayout;

import com.pelvevik.lgplayer.ILGPlayer;
import com.branetec.vrclient.config.Logger;

class PcVideoSizeListener
        implements ILGPlayer.OnNotifyVideoSizeListener {
    final ComputerPlayerActivity activity;

    PcVideoSizeListener(ComputerPlayerActivity computerplayeractivity) {
        activity = computerplayeractivity;
    }

    @Override
    public void onVideoSize(ILGPlayer ilgplayer, int i, int j) {
        Logger.debug(ComputerPlayerActivity.TAG, (new StringBuilder()).append("videoSize:").append(i).append(";").append(j).append(", fullscreen=").append(activity.fullscreen).toString());
        if (activity.fullscreen) {
            // -1 is MATCH_PARENT and 48 is Gravity.TOP. In full screen the panel takes the whole
            // activity size.
            FrameLayout.LayoutParams layoutparams1 = new FrameLayout.LayoutParams(-1, -1, 48);
            layoutparams1.setMargins(0, 0, 0, 0);
            activity.player.setLayoutParams(layoutparams1);
            activity.controlView.setPanelSize(activity.width, activity.height);
        } else {
            // Sizes of zero or less are replaced by the activity size, so the scale becomes 1 and
            // the view fills the area.
            if (i <= 0)
                i = activity.width;
            if (j <= 0)
                j = activity.height;
            double d = (1.0D * (double) activity.width) / (double) i;
            double d1 = (1.0D * (double) activity.height) / (double) j;
            // The smaller ratio is used, so neither side overflows. An 800x600 video in a 1280x720
            // area gives ratios 1.6 and 1.2, so the scale is 1.2, the view is 960x720 and the
            // margins are 160 on the left and 0 on top.
            if (d > d1)
                d = d1;
            int k = (int) ((double) i * d);
            int i1 = (int) ((double) j * d);
            Logger.debug(ComputerPlayerActivity.TAG, (new StringBuilder()).append("margin x=").append(k).append(",y=").append(i1).toString());
            FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(k, i1, 48);
            int j1 = (activity.width - k) / 2;
            int k1 = (activity.height - i1) / 2;
            Logger.debug(ComputerPlayerActivity.TAG, (new StringBuilder()).append("margin x=").append(j1).append(",y=").append(k1).toString());
            // Only the left and top margins are set. With top gravity, these two values place the
            // view in the centre.
            layoutparams.setMargins(j1, k1, 0, 0);
            activity.controlView.setPanelSize(k, i1);
            activity.player.setLayoutParams(layoutparams);
        }
    }
}
