/*
 * Device-list callback that holds the player activity and overrides no interface methods.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.TvDeviceListPopup;

class PlayerAdCallback implements TvDeviceListPopup.DeviceCallback {
	final VideoPlayerActivity activity;

	PlayerAdCallback(VideoPlayerActivity activity) {
		this.activity = activity;
	}
}
