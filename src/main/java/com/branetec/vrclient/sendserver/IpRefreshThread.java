/*
 * Polls every 1.5 seconds while activity.isRefreshingIp is true, looking up the hotspot
 * interface's address whenever the hotspot is on. Once an address is known, it is stored in
 * activity.localIp and message 1 goes to activity.handler. RefreshHandler then updates the
 * connection info on the handler's thread.
 */
package com.branetec.vrclient.sendserver;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.network.HotspotHelper;
import com.torreria.ShareConstants;

class IpRefreshThread extends Thread {
	 
	
	final SendConnetActivity activity;

	IpRefreshThread(SendConnetActivity sendconnetActivity) {
		activity = sendconnetActivity;
	}

	@Override
	public void run() {
		try {
			while (activity.isRefreshingIp) {
				if (HotspotHelper.isHotspotEnabled(activity)) {
					String apName = SendConnetActivity.getApName(activity.getApplicationContext());
					Logger.debug(SendConnetActivity.TAG, "getLocalIp apName: " + apName);
					String refreshIP = SendConnetActivity.getLocalIp(apName);
					if (refreshIP == null) {
						// no interface shows it yet: the hotspot's own address
						refreshIP = ShareConstants.HOTSPOT_ADDRESS;
					}
					Logger.debug(SendConnetActivity.TAG, "getLocalIp refreshIP: " + refreshIP);
					if (refreshIP != null && refreshIP.trim().length() > 0) {
						// Clearing the flag first makes the loop end after the next sleep, so the
						// message is sent once.
						activity.isRefreshingIp = false;
						activity.localIp = refreshIP;
						activity.handler.sendEmptyMessage(1);
					}
				}
				sleep(1500L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
