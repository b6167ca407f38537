/*
 * Polls the ARP table for reachable clients every three seconds while service.running is true. If
 * none are found and ShareConstants.recheckConnections is false, it clears running and broadcasts
 * ACTION_MY_DELETE_SERVICE. With recheck set, an empty result only logs and polling continues.
 */
package com.torreria;

import android.content.Intent;

import java.util.ArrayList;

class ClientWatcherThread extends Thread {
	final ClientMonitorService service;

	ClientWatcherThread(ClientMonitorService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			this.service.running = true;
			while (this.service.running) {
				ArrayList<ShareItem> clients = this.service.arpReader
						.readArpEntries(true);
				System.out.println("size: " + clients.size());
				if ((clients.size() > 0)
						|| (ShareConstants.recheckConnections)) {
					if (clients.size() <= 0) {
						System.out.println("此刻在分享界面重新检测连接数");
					}
				} else {
					this.service.running = false;
					System.out.println("发送关闭服务器的广播");
					Intent itent1 = new Intent();
					itent1.setAction(ShareConstants.ACTION_MY_DELETE_SERVICE);
					this.service.context.sendBroadcast(itent1);
					// Skips the sleep; the loop test now sees running false, so the thread ends
					// after one broadcast.
					continue;
				}

				sleep(3000L);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
