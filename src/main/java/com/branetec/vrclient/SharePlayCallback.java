/*
 * Once the share dialog reports success, starts the detail activity's "play" action; the
 * button-click callback does nothing.
 */
package com.branetec.vrclient;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.SharePlayDialog.ShareCallback;

class SharePlayCallback implements ShareCallback {
    final VideoDetailActivity activity;

    SharePlayCallback(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        Logger.info(VideoDetailActivity.TAG, "资源分享后台汇报成功，开始鉴权播放");
        activity.startAction("play");
    }

    @Override
    public void onButtonClick() {
    }
}
