package com.pelvevik.app;

import android.view.View;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.SharePlayDialog;

/**
 * After a share succeeds, this hides the VIP view. It resumes if isShareResume is set and the play
 * position is above 0; otherwise it clears isShareResume and starts from the beginning.
 */
class ShareScoreCallback implements SharePlayDialog.ShareCallback {
	final VideoPlayerActivity activity;

	ShareScoreCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	/**
	 * A button click needs no action here.
	 */
	@Override
	public void onButtonClick() {
	}

	@Override
	public void onSuccess() {
		String str;
		Logger.info(VideoPlayerActivity.TAG, "资源分享后台汇报成功，开始鉴权播放");
		this.activity.vipView.setVisibility(View.GONE);
		if ((this.activity.isShareResume) && (this.activity.videoView.getCurrentPosition() > 0)) {
			this.activity.setPlaying(true);
			str = "ShareScoreOK 恢复播放";
		} else {
			this.activity.isShareResume = false;
			this.activity.startPlay(false);
			str = "ShareScoreOK 从头开始播放";
		}
		Logger.info(VideoPlayerActivity.TAG, str);
		this.activity.onShareFinished();
	}
}
