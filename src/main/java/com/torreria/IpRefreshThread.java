/*
 * Polls every 1.5 seconds while the activity's refreshing flag is set; once the hotspot is on it
 * clears the flag itself, reads the device address and, if it is not blank, stores it and sends
 * message 1 to the activity's handler.
 */
package com.torreria;

/**
 * Helper Thread to refresh IP Address
 * 
 * 
 */
class IpRefreshThread extends Thread {

	final TorreriaActivity activity;

	IpRefreshThread(TorreriaActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		try {
			while (activity.refreshing) {
				if (ShareUtils.isWifiApEnabled(activity)) {
					activity.refreshing = false;
					String ip = activity.getIpAddress();
					System.out.println("refreshIP: " + ip);
					if (ip != null) {
						if (ip.trim().length() > 0) {
							activity.ipAddress = ip;
							activity.handler.sendEmptyMessage(1);
						}
					}
				}
				sleep(1500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
