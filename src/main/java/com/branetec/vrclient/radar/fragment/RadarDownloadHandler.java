/*
 * Handles message 1 for the download screen by hiding the loading view and refreshing the buttons;
 * other codes are ignored and exceptions are only printed.
 */
package com.branetec.vrclient.radar.fragment;

import android.os.Handler;
import android.os.Message;

class RadarDownloadHandler extends Handler {
	
	final RadarDownloadActivity activity;

	RadarDownloadHandler(RadarDownloadActivity owner) {
		activity = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 1) {
				activity.hideLoading();
				activity.refreshButtons();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
