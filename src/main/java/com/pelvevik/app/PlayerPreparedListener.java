/*
 * Runs once the player has prepared a video. It hides the loading view, records preparedTime and
 * lets the activity react. It then shows a play_ka_dun toast for online videos and sends MSG_DANMU
 * when danmu is enabled.
 */
package com.pelvevik.app;

import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.pelvevik.media.player.IMediaPlayer;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.TvDeviceListPopup;

class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
	final VideoPlayerActivity activity;

	PlayerPreparedListener(VideoPlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(IMediaPlayer player) {
		Logger.debug(VideoPlayerActivity.TAG, "onPrepared");

		this.activity.hideLoading();
		this.activity.preparedTime = System.currentTimeMillis();
		this.activity.onVideoPrepared();
		if (this.activity.isOnlineVideo) {
			Toast.makeText(this.activity.getApplicationContext(),
					R.string.play_ka_dun, 0).show();
		}
		if (this.activity.isDanmuEnabled()) {
			this.activity.handler.sendEmptyMessage(VideoPlayerActivity.MSG_DANMU);
		}

		try {
			// With casting enabled, the TV device list opens for castUrl and castName. A failure
			// here is only printed and does not undo the steps above.
			if (this.activity.isCastEnabled) {
				TvDeviceListPopup.getInstance().showTVListView(this.activity,
						new PreparedAdCallback(this), this.activity.castUrl,
						this.activity.castName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
