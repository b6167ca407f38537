/*
 * Shares the guardIdle flag with UpLoadTaskService: run sets it false on entry, and the loop ends
 * only when the service sets it true.
 */
package com.branetec.vrclient.radar.uploadtask;

import com.branetec.vrclient.config.Logger;

/**
 * Watches UploadTaskManager while the service runs and starts its polling again when it has
 * stopped; ends once the service marks the guard idle.
 */
class GuardThread implements Runnable {

	final UpLoadTaskService service;

	GuardThread(UpLoadTaskService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.guardIdle = false;
		try {
			// The first check comes 40 seconds after start; later ones are spaced by the manager's
			// maxIntervalMs.
			Thread.sleep(1000 * 40);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The flag is read once per round, so a stop takes effect only after the current sleep
		// ends.
		while (!service.guardIdle) {
			try {
				Logger.debug(UpLoadTaskService.TAG, "GuardThread running");
				UploadTaskManager manager = UploadTaskManager.getInstance();
				if (manager != null && !manager.isActive()) {
					Logger.debug(UpLoadTaskService.TAG, "上传任务轮询没有运行，重新启动");
					manager.attach(service.getApplicationContext(), service);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(UploadTaskManager.getInstance().maxIntervalMs);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Logger.debug(UpLoadTaskService.TAG, "GuardThread end");
	}
}
