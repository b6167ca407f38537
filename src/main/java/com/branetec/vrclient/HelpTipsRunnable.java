/*
 * Builds the first-visit help overlay for the video detail screen. Three tips are anchored to the
 * share, collect and TV-play images of the handler's activity, added to one HelpTipManager and
 * then shown together.
 */
package com.branetec.vrclient;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.HelpTipManager;

class HelpTipsRunnable implements Runnable {

    final VideoDetailHandler handler;

    HelpTipsRunnable(VideoDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        HelpTipManager helpTipManager = new HelpTipManager(handler.activity);
        HelpTipManager.TipItem shareTip = new HelpTipManager.TipItem(handler.activity.shareImage,
                R.drawable.video_detail_share_help_tip_image, true);
        shareTip.setMarginRight(1);
        helpTipManager.addTip(shareTip);
        HelpTipManager.TipItem collectTip = new HelpTipManager.TipItem(handler.activity.collectImage,
                R.drawable.video_detail_collect_help_tip_image, true);
        collectTip.setMarginRight(1);
        helpTipManager.addTip(collectTip);
        HelpTipManager.TipItem tvTip = new HelpTipManager.TipItem(handler.activity.tvPlayImage,
                R.drawable.video_detail_tv_help_tip_image, true);
        tvTip.setMarginRight(1);
        helpTipManager.addTip(tvTip);
        // show() comes after all three addTip calls, so every tip is registered before the overlay
        // appears; each tip uses the same right margin of 1 and the true flag.
        helpTipManager.show();
    }
}
