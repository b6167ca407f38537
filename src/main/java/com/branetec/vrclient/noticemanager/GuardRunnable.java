/*
 * Guard loop that LgMessageService runs on its own thread. After a 40-second delay, it checks
 * every ten minutes whether a notice fetch is in progress and restarts the notice flow if not,
 * until the service sets guardStopped. Fetch threads finish on their own, so in practice nearly
 * every pass triggers a new request.
 */
package com.branetec.vrclient.noticemanager;

import com.branetec.vrclient.config.Logger;

class GuardRunnable implements Runnable {
	final LgMessageService service;

	GuardRunnable(LgMessageService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.guardStopped = false;
		try {
			Thread.sleep(1000 * 40);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		while (!service.guardStopped) {
			try {
				Logger.info(LgMessageService.TAG, "GuardThread running");
				// 重新启动公告线程
				if (AskNoticeManager.getInstance() != null
						&& !AskNoticeManager.getInstance().isNoticeThreadRunning()) {
					Logger.info(LgMessageService.TAG, "检测到查询公告处理线程没有启动，重新启动");
					AskNoticeManager.getInstance().startNoticeFlow(service.getApplicationContext(), service);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				Thread.sleep(AskNoticeManager.SLEEP_INTERVAL);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		Logger.info(LgMessageService.TAG, "GuardThread end");
	}
}
