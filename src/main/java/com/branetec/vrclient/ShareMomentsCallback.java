/*
 * On button click, builds a video share link from the video id, partner id and platform. It sends
 * the link as a web page through ShareLinkSender, together with the launcher icon, the video
 * description and a title naming the video; onSuccess does nothing.
 */
package com.branetec.vrclient;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.config.SharePlayDialog.ShareCallback;
import com.branetec.vrclient.radar.model.ShareLinkSender;

class ShareMomentsCallback implements ShareCallback {
    final VideoDetailActivity activity;

    ShareMomentsCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onButtonClick() {
        Logger.debug(VideoDetailActivity.TAG, "share_weixin_quan");
        String shareurl = AppConfig.shareUrl + "act=video&mid=" + activity.videoId + "&spid=" + AppConfig.partnerId + "&plat=" + AppConfig.platform;
        String title = "我在用示例影音看《" + activity.videoInfo.name + "》，海量视频等你来";
        ShareLinkSender sender = new ShareLinkSender(activity);
        sender.shareWebPage(shareurl, NetUtils.decodeBitmap(activity, R.drawable.ic_launcher), 0,
                activity.videoInfo.desc, title, true);
    }
}
