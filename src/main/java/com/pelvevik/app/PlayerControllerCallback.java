/*
 * Adapter handed to the activity's MediaController. Each callback reads or changes fields of
 * VideoPlayerActivity, or forwards to its PlayerControl and VideoView. It holds no state of its
 * own and reads those fields only when called, so they must be set before the controller first
 * calls in.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.branetec.vrclient.config.PreferenceUtil;
import com.pelvevik.lgplayer.R;
import com.pelvevik.media.widget.VideoView;

/**
 * The player's MediaController callback: forwards the bar's events to the activity and its
 * PlayerControl. isPlaying() is true while the countdown clip, an ad or the VIP view holds the
 * screen, which keeps the bar hidden.
 */
class PlayerControllerCallback implements VideoPlayerActivity.ControllerCallback {
	final VideoPlayerActivity activity;

	PlayerControllerCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPlayPauseToggled(boolean paused) {
		activity.playerControl.onPlayStateChanged(paused);
	}

	@Override
	public boolean isLocked() {
		return activity.screenLocked;
	}

	@Override
	public boolean isPlaying() {
		return activity.playerControl.isCountingDown() || activity.videoView.isAdPlaying()
				|| activity.playerControl.isVipViewShowing();
	}

	@Override
	public void onShow() {
		// While the screen is locked, showing the bar leaves both the title and the lock view
		// alone. onHide likewise keeps the lock view visible when locked, so unlock stays
		// reachable.
		if (activity.screenLocked) {
			return;
		}
		activity.playerControl.showTitleView();
		activity.setLockViewVisible(true);
	}

	@Override
	public void onHide() {
		activity.playerControl.hideTitleView();
		if (!activity.screenLocked) {
			activity.setLockViewVisible(false);
		}
	}

	@Override
	public void onFullScreen(boolean fullScreen) {
		activity.videoView.setVideoLayout(fullScreen ? VideoView.VIDEO_LAYOUT_ZOOM : VideoView.VIDEO_LAYOUT_SCALE);
	}

	@Override
	public void onSwitchVideo(boolean next) {
		activity.playerControl.switchVideo(next);
	}

	@Override
	public void onSensorClick() {
		// Flips the stored sensor preference. The new value is read back through isSensorMode
		// wherever it is needed.
		PreferenceUtil.putBoolean2(activity, VideoPlayerActivity.SENSOR_MODE_KEY,
				!VideoPlayerActivity.isSensorMode(activity));
	}

	@Override
	public void onDanmuClick() {
		if (!activity.isDanmuEnabled()) {
			Toast.makeText(activity, R.string.player_danmu_closed, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.setMenuVisible(!activity.menuVisible);
	}
}
