/*
 * Handles playback errors in the video player and reports them handled by returning true on every
 * path, including after a caught exception. A failed countdown clip is skipped to the main video,
 * as on completion. Otherwise playback is marked finished and a dialog is chosen by player type
 * and network state.
 */
package com.pelvevik.app;

import com.pelvevik.lgplayer.R;
import com.pelvevik.media.player.IMediaPlayer;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

class PlayerErrorListener implements IMediaPlayer.OnErrorListener {
	final VideoPlayerActivity activity;

	PlayerErrorListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onError(IMediaPlayer player, int what,
			int extra) {
		Logger.debug(VideoPlayerActivity.TAG, "play onError:framework_err="
				+ what + " , i1=" + extra);
		try {
			if (this.activity.isCountdownPlaying) {
				Logger.debug(VideoPlayerActivity.TAG, "倒计时播放失败，开始正式播放视频");
				this.activity.isCountdownPlaying = false;
				this.activity.videoView.stop();
				this.activity.handler.sendEmptyMessage(VideoPlayerActivity.MSG_READY);
				return true;
			}
			this.activity.onPlayFinished();
			if (this.activity.isGlPlayer()) {
				String str;
				// An online video with no network gets the no-network dialog. Every other error
				// gets video_play_fail_msg formatted with "what,extra"; for example, what 1 and
				// extra -1004 give "1,-1004". The GL player uses its own dialog variants.
				if ((this.activity.isOnlineVideo)
						&& (!(NetUtils.isNetworkAvailable(this.activity.getApplicationContext())))) {
					this.activity.showGlNoNetworkDialog(this.activity
							.getString(R.string.video_play_fail_error_no_network));
				} else {
					str = this.activity.getString(R.string.video_play_fail_msg);
					this.activity.showGlErrorDialog(String.format(
							str, new Object[] { what + "," + extra }));
				}
			} else if ((this.activity.isOnlineVideo)
					&& (!(NetUtils.isNetworkAvailable(this.activity.getApplicationContext())))) {
				this.activity.showNoNetworkDialog(this.activity
						.getString(R.string.video_play_fail_error_no_network));
			} else {
				String str = this.activity.getString(R.string.video_play_fail_msg);
				this.activity.showErrorDialog(String.format(str,
						new Object[] { what + "," + extra }));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
