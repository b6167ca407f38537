/*
 * Reacts to the end of playback in the video player. It first marks the content video completed on
 * the ad context that the remote mode selects. It then either hands off from a finished countdown
 * clip to the main video or advances to the next item. TV episodes advance by playable's
 * getHeight() and stop past getWidth(). Other videos advance through the shared AppConfig.playList
 * by playIndex. Running out of items shows a completion toast and exits, and exceptions are only
 * printed.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.player.IMediaPlayer;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.model.Playable;

class PlayerCompletionListener implements IMediaPlayer.OnCompletionListener {
	final VideoPlayerActivity activity;

	PlayerCompletionListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(IMediaPlayer player, int what,
			int extra) {
		try {
			Logger.debug(VideoPlayerActivity.TAG, "播放完成");

			if (RemoteConfig.isModeOther()){
				if (this.activity.otherAdContext != null){
					Logger.debug(VideoPlayerActivity.TAG, "Setting video state to completed");
					this.activity.otherAdContext.setContentVideoState(IXAdConstants4PDK.VideoState.COMPLETED);
				}
			} else {
				if (this.activity.adContext != null){
					Logger.debug(VideoPlayerActivity.TAG, "Setting video state to completed");
					this.activity.adContext.setContentVideoState(IXAdConstants4PDK.VideoState.COMPLETED);
				}
			}

			// A finished countdown clip is not the real video, so the flag is cleared, the view is
			// stopped and MSG_READY is sent. Returning here skips onPlayFinished and any advance.
			if (this.activity.isCountdownPlaying) {
				Logger.debug(VideoPlayerActivity.TAG, "倒计时播放完成，开始正式播放视频");
				this.activity.isCountdownPlaying = false;
				this.activity.videoView.stop();
				this.activity.handler.sendEmptyMessage(VideoPlayerActivity.MSG_READY);
				return;
			}
			this.activity.onPlayFinished();
			int i;
			if (this.activity.isTvPlay == true) {
				// isTvSwitching is raised before the range check and is lowered again only on the
				// exit path.
				this.activity.isTvSwitching = true;
				// In TV play getHeight() is the current index, so the next index is one more. For
				// example, height 3 with width 10 gives 4, while height 10 gives 11, which fails
				// the check below.
				i = this.activity.playable.getHeight() + 1;

				if ((i <= 0) || (i > this.activity.playable.getWidth())) {
					Toast.makeText(this.activity,
							R.string.video_play_complteion, 0).show();
					this.activity.isTvSwitching = false;
					this.activity.exitPlayer(); // 退出播放
					return;
				}

				if ((this.activity.videoView != null) && (this.activity.playable != null)) {
					this.activity.playable.setCount(i);
					if (this.activity.isGlPlayer()) {
						this.activity.playNextGl(this.activity.playable, i);
					}
					else
						this.activity.playNext(this.activity.playable, i);
				}
			} else {
				// Otherwise the next item is playList at playIndex + 1. A missing holder or
				// index exits the player.
				i = this.activity.playIndex + 1;
				if ((AppConfig.playList == null)
						|| (!(AppConfig.playList.isValidIndex(i)))) {
					Toast.makeText(this.activity,
							R.string.video_play_complteion, 0).show();
					this.activity.exitPlayer();
					return;
				}
				Playable nextVideo = AppConfig.playList.getItem(i);
				if ((this.activity.videoView != null) && (nextVideo != null)) {
					if (this.activity.isGlPlayer())
						this.activity.playNextGl((Playable) nextVideo, i);
					else
						this.activity.playNext((Playable) nextVideo, i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
