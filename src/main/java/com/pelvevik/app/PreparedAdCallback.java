/*
 * Device-list callback created when the player is prepared; it holds that listener and overrides
 * no methods.
 */
package com.pelvevik.app;

import com.branetec.vrclient.config.TvDeviceListPopup;

class PreparedAdCallback implements TvDeviceListPopup.DeviceCallback {
	final PlayerPreparedListener playerListener;

	PreparedAdCallback(PlayerPreparedListener playerListener) {
		this.playerListener = playerListener;
	}
}
