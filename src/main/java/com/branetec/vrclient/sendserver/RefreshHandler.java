/*
 * Handles message 1 from IpRefreshThread by rebuilding and showing the connection info for
 * activity.localIp on the handler's thread.
 */
package com.branetec.vrclient.sendserver;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.branetec.vrclient.config.Logger;

class RefreshHandler extends Handler {
	final SendConnetActivity activity;

	RefreshHandler(SendConnetActivity sendconnetActivity) {
		activity = sendconnetActivity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			switch (message.what) {
			// Other message codes are ignored; a missing resource while building the info is only
			// logged.
			case 1:
				try {
					Logger.info(SendConnetActivity.TAG, "刷新的IP：" + activity.localIp);
					activity.refreshConnectInfo(activity.createConnectInfo());
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
