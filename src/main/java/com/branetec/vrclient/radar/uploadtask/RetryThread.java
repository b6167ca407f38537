/*
 * Waits the configured delay, then checks the task's state. Depending on that state, it asks the
 * global download manager to restart a failed download or resume a paused one. Any other state
 * leaves the task untouched.
 */
package com.branetec.vrclient.radar.uploadtask;

import com.branetec.vrclient.config.AppConfig;
import com.branetec.vrclient.config.Logger;

class RetryThread extends Thread {
	private final PhoneDownTaskManager.RetryRunnable retryRunnable;

	RetryThread(PhoneDownTaskManager.RetryRunnable retryRunnable) {
		super();
		this.retryRunnable = retryRunnable;
	}

	@Override
	public void run() {
		try {
			Logger.info(PhoneDownTaskManager.TAG, "");
			long delay = PhoneDownTaskManager.retryDelayMs;
			try {
				// An interrupt only cuts the wait short; the state check below still runs.
				Thread.sleep(delay);

			} catch (InterruptedException e) {

				e.printStackTrace();
			}

			// The state is read from the shared DownLoadTask after the delay, not at the time of
			// queueing, so a task that finished or changed meanwhile falls through both branches.
			if (retryRunnable.entry.task.state == 16) {// 失败任务

				Logger.info(PhoneDownTaskManager.TAG, "失败任务恢复下载downid： " + retryRunnable.entry.task.downid);
				AppConfig.downloadManager.reStartDownload(retryRunnable.entry.task.downid, retryRunnable.entry.task);

			} else if (retryRunnable.entry.task.state == 4) {// 暂停任务

				Logger.info(PhoneDownTaskManager.TAG, "暂停任务恢复下载downid： " + retryRunnable.entry.task.downid);
				AppConfig.downloadManager.resumeDownload(retryRunnable.entry.task, retryRunnable.entry.task.downid);

			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
};
