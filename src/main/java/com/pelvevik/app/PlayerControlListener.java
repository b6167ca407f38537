/*
 * Implements the player's control interface by acting directly on VideoPlayerActivity's fields and
 * views. It toggles the title overlay and its button icons from the video view's UI flags. It
 * steps to the previous or next item, by playable's getHeight() in TV play and by playIndex in
 * AppConfig.playList otherwise. On pause or resume it drives pause ads, the pause view and danmu
 * together. The larger methods catch and only print exceptions, so a failure can leave the UI
 * partly updated.
 */
package com.pelvevik.app;

import android.view.View;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.RemoteConfig;
import com.branetec.vrclient.danmu.DanmuScheduler;
import com.branetec.vrclient.model.Playable;
import com.branetec.vrclient.radar.model.UserPrefs;

class PlayerControlListener implements VideoPlayerActivity.PlayerControl {
	final VideoPlayerActivity activity;

	PlayerControlListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void showTitleView() {
		try {
			Logger.debug(VideoPlayerActivity.TAG, "showTitleView");
			this.activity.setTitleVisible(true);

			if (this.activity.titleView != null) {
				// The title is refreshed and raised above the video before it is made visible.
				this.activity.updateTitleView();
				this.activity.titleView.bringToFront();
				// Bit 0x1 of the UI flags marks double-screen mode and bit 0x4 marks VR mode. Each
				// button shows its exit icon when the mode is on and its enter icon when it is
				// off.
				int k = this.activity.videoView.getUiFlags();
				boolean doubleScreen;
				if ((k & 0x1) != 0) {
					doubleScreen = true;
				} else {
					doubleScreen = false;
				}
				boolean vrMode;
				if ((k & 0x4) != 0) {
					vrMode = true;
				} else {
					vrMode = false;
				}
				if (doubleScreen)
					this.activity.doubleScreenButton
							.setImageResource(R.drawable.video_exit_doublescreen_bg);
				else
					this.activity.doubleScreenButton
							.setImageResource(R.drawable.video_go_doublescreen_bg);
				if (vrMode)
					this.activity.vrButton
							.setImageResource(R.drawable.video_exit_vr_bg);
				else
					this.activity.vrButton
							.setImageResource(R.drawable.video_go_vr_bg);

				this.activity.titleView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void seekTo(long position) {
		this.activity.seekTo(position);
	}

	@Override
	public void switchVideo(boolean isPlayerNext) {
		try {
			// Switching is refused while the countdown clip plays.
			if (this.activity.isCountdownPlaying) {
				Logger.debug(VideoPlayerActivity.TAG, "正在播放倒计时,不能切换视频");
				return;
			}

			int i;
			int j;
			if (this.activity.isTvPlay == true) {
				this.activity.isTvSwitching = true;
				// In TV play getHeight() is the current index, and valid targets run from 1 to
				// getWidth(). For example, at index 1, previous gives 0, which is refused with
				// no_more_play_task and clears isTvSwitching.
				i = this.activity.playable.getHeight();
				if (isPlayerNext) {
					j = i + 1;
				} else {
					j = i - 1;
				}
				Logger.debug(VideoPlayerActivity.TAG, "isTvPlay playNewVideo: index="
						+ j);
				if ((j <= 0) || (j > this.activity.playable.getWidth())) {
					Toast.makeText(this.activity.getApplicationContext(),
							R.string.no_more_play_task, 0).show();
					this.activity.isTvSwitching = false;
					return;
				}
				this.activity.playNewVideo(this.activity.playable, j);
			} else {
				// Otherwise the neighbour comes from AppConfig.playList by playIndex. A null
				// holder or a missing index shows no_more_play_task.
				j = this.activity.playIndex;
				if (isPlayerNext) {
					i = j + 1;
				} else {
					i = j - 1;
				}
				Logger.debug(VideoPlayerActivity.TAG, "playNewVideo: index=" + i);
				if ((AppConfig.playList == null)
						|| (!(AppConfig.playList.isValidIndex(i)))) {
					
					Toast.makeText(this.activity.getApplicationContext(),
							R.string.no_more_play_task, 0).show();
					return;
				}
				Logger.debug(VideoPlayerActivity.TAG, "index=" + i);
				Playable play = AppConfig.playList.getItem(i);
				this.activity.playNewVideo(play, i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideTitleView() {
		try {
			Logger.debug(VideoPlayerActivity.TAG, "hideTitleView");
			this.activity.setTitleVisible(false);

			if (this.activity.titleView != null) {
				this.activity.titleView.bringToFront();
				this.activity.titleView.setVisibility(View.INVISIBLE);
			}

			// Hiding the title also hides the menu, even when titleView is null.
			this.activity.setMenuVisible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPlayStateChanged(boolean state) {
		try {
			// state is true for paused. The flag and the video view are updated before any ad or
			// danmu handling.
			this.activity.isPaused = state;
			this.activity.videoView.setPaused(state);
			// 支持广告
			if ((RemoteConfig.isSwitchOneEnabled())
					&& (this.activity.playable != null)
					&& (this.activity.playable.isEnabled())
					&& (UserPrefs.vipTime <= 0L)) {
				// Ads apply only when switchOne is enabled, the playable is enabled and no VIP
				// time is left. On pause, mode "1" shows a banner; mode "2" shows the interstitial
				// if it is ready and otherwise loads one. On resume, the banner is hidden, or the
				// interstitial is cleared and reloaded for the next pause.
				if (state) {
					this.activity.pauseAdEnabled = true;
					if ("1".equals(RemoteConfig.getInstance().switchOne)) {
						this.activity.showBannerAd();
					} else if ("2".equals(RemoteConfig.getInstance().switchOne)) {
						if ((this.activity.pauseAdReady)
								&& (this.activity.baiduInterstitialAd != null)
								&& (this.activity.baiduInterstitialAd.isAdReady()))
							this.activity.showPauseAd();
						else {
							this.activity.loadInterstitialAd();
						}
					}
				} else {
					this.activity.pauseAdEnabled = false;
					if ("1".equals(RemoteConfig.getInstance().switchOne)){
						this.activity.hideBannerAd();
					}else if ("2".equals(RemoteConfig.getInstance().switchOne)) {
						this.activity.clearPauseAd();
						this.activity.loadInterstitialAd();
					}
				}
			}

			// When danmu is enabled it follows the same state, and its scheduler timer is stopped
			// or started with it so nothing is scheduled while paused.
			if (state) {
				this.activity.pauseView.setVisibility(View.VISIBLE);
				if (this.activity.isDanmuEnabled()) {
					Logger.info(VideoPlayerActivity.TAG, "暂停按钮暂停弹幕");
					this.activity.pauseDanmu();
					DanmuScheduler.getInstance().stopTimer();
				}
			} else {
				this.activity.pauseView.setVisibility(View.INVISIBLE);
				if (this.activity.isDanmuEnabled()) {
					Logger.info(VideoPlayerActivity.TAG, "播放按钮恢复弹幕");
					this.activity.resumeDanmu();
					DanmuScheduler.getInstance().startTimer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCurrentIndex() {
		// Returns playIndex even in TV play, where switchVideo steps by playable.getHeight()
		// instead.
		return this.activity.playIndex;
	}

	@Override
	public boolean isCountingDown() {
		return this.activity.isCountdownPlaying;
	}

	@Override
	public void onPlaybackPaused() {
		try {
			// The pause ad flag, interstitial and pause view are cleared only while the video
			// plays.
			if (this.activity.videoView.isPlaying()) {
				this.activity.pauseAdEnabled = false;
				this.activity.clearPauseAd();
				this.activity.pauseView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isVipViewShowing() {
		// Returns true only when the VIP view exists and is VISIBLE; INVISIBLE or GONE count as
		// not showing.
		if ((this.activity.vipView != null)
				&& (this.activity.vipView.getVisibility() == View.VISIBLE)) {
			Logger.debug(VideoPlayerActivity.TAG, "vip view showing");
			return true;
		}
		return false;
	}

	@Override
	public void showNextPanel() {
		this.activity.showPanel();
	}

	@Override
	public void hidePanel() {
		this.activity.hidePanel();
	}
}
