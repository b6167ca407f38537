/*
 * Runs on the looper of the thread that creates it, the activity's main thread, so it may update
 * views for messages posted from worker threads. Both handled messages build the APK link and hand
 * it to the second-step text view and to showQrCode.
 */
package com.torreria;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;

/**
 * 
 * Handler that shows the download link and its QR code
 * 
 * 
 */
class RefreshHandler extends Handler {

	final TorreriaActivity activity;

	RefreshHandler(TorreriaActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Message 1 uses the refreshed IP. Message 10 uses the hotspot's own address and also saves the version.
	 */
	public void handleMessage(Message msg) {
		try {
			// Any other message value passes through the switch without effect.
			switch (msg.what) {
			case 1:
				try {
					Logger.info(TorreriaActivity.logTag, "刷新的IP："
							+ activity.ipAddress);
					String web = "http://" + activity.ipAddress
							+ ":8080/1/1_" + activity.latestVersion + ".apk";
					activity.twoStepText.setText(NetUtils.highlightText(web, 0,
							activity.getResources().getColor(
									R.color.left_people)));
					activity.showQrCode(web);

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;

			case 10:
				Logger.info(TorreriaActivity.logTag,
						"最新的版本latest_ver： " + activity.latestVersion);
				String web = "http://" + ShareConstants.HOTSPOT_ADDRESS + ":8080/1/1_" + activity.latestVersion
						+ ".apk";
				activity.twoStepText.setText(NetUtils.highlightText(web, 0,
						activity.getResources().getColor(R.color.left_people)));
				activity.showQrCode(web);
				ShareUtils.saveVersion(activity.getApplicationContext(),
						activity.latestVersion);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
