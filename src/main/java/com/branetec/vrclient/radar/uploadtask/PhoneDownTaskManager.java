/*
 * Keeps one lazily created manager that retries downloads which failed or were paused
 * automatically. addFailedTask and addPausedTask record each task by downid with a countdown, then
 * submit a RetryRunnable to a two-thread pool. Each RetryRunnable starts a RetryThread that waits
 * retryDelayMs and then restarts or resumes the download. A user pause, saved per task in
 * SharedPreferences, or a user resume removes the task from both maps, so a later add starts a
 * fresh count. recycle shuts the pool, clears the maps and nulls the singleton, so the next
 * getInstance builds a new manager.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.download.manager.DownLoadTask;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhoneDownTaskManager {

	private static String prefsName = "phonedowntask";
	/**
	 * Starting countdown for a new entry. A task gets at most 10 retries: one on the first add,
	 * then one more for each repeat add as the count falls from 10 to 1.
	 */
	private static int maxRetryCount = 10;

	private ExecutorService executor;
	/**
	 * Keyed by DownLoadTask.downid, and the holder's progress field is used as the remaining retry
	 * count. pausedTasks, declared further down, works the same way but uses the total field.
	 */
	private Map<Long, DownloadTaskHolder> failedTasks;
	private static PhoneDownTaskManager instance;
	/**
	 * Pool threads finish at once, because RetryRunnable only starts a separate RetryThread. This
	 * size therefore does not limit how many delayed retries wait at the same time.
	 */
	private int threadCount = 2;
	/**
	 * Also used by RetryThread for its log lines.
	 */
	public static String TAG = "f";
	// 默认60秒;
	// 重试间隔
	static int retryDelayMs = 60 * 1000;

	/**
	 * The first check runs without a lock, and createInstance checks again under the class lock,
	 * so concurrent first calls still create only one manager.
	 */
	public static PhoneDownTaskManager getInstance() {
		if (null == instance) {
			createInstance();
		}
		return instance;
	}

	private static synchronized void createInstance() {
		if (null == instance) {
			instance = new PhoneDownTaskManager();
		}

	}

	/**
	 * Stores the flag under the task id as text, for example key "42" for task 42, in the
	 * preferences file named by prefsName. A true flag also drops the task from both retry maps of
	 * the current singleton, if there is one.
	 */
	public static void savePauseByUser(Context context, long taskid, boolean flag) {
		Logger.info(TAG, "savePauseByPeople taskid " + taskid + "flag: " + flag);
		PreferenceUtil.putValue(context, prefsName, taskid + "", flag);
		

		if (flag) {
			// 用户暂停,那么其他暂停任务也要清除
			if (null != instance && null != instance.pausedTasks && instance.pausedTasks.containsKey(taskid)) {
				instance.pausedTasks.remove(taskid);
				Logger.info(TAG, "人为暂停，那么之前因为没有文件上传而导致的暂停任务清掉");
			}
			if (null != instance && null != instance.failedTasks && instance.failedTasks.containsKey(taskid)) {
				instance.failedTasks.remove(taskid);
				Logger.info(TAG, "人为暂停，那么之前因为没有文件上传而导致的失败任务清掉");
			}

		}

	}

	/**
	 * Returns the stored flag only when the key exists. It returns false when the key is missing
	 * or the read throws. Since taskid + "" is never empty, the isEmpty check always passes.
	 */
	public static boolean isPausedByUser(Context context, long taskid) {
		boolean isPauseByPeople = false;
		try {// 要try下，防止程序崩溃
			String taskid_v = taskid + "";
			if (!TextUtils.isEmpty(taskid_v)) {
				SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
				if (prefs.contains(taskid_v)) {
					isPauseByPeople = prefs.getBoolean(taskid_v, false);
					Logger.info(TAG, "isPeoplePausetask value " + isPauseByPeople);

					return isPauseByPeople;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return isPauseByPeople;
	}

	/**
	 * Unlike getInstance, never creates a manager. It returns null before the first getInstance
	 * call and after recycle.
	 */
	public static PhoneDownTaskManager peekInstance() {
		return instance;
	}

	/**
	 * Both maps are created here, so the add methods can put entries without null checks.
	 * onDownloadResumed and clearTasks act on the static instance, not on this object.
	 */
	public PhoneDownTaskManager() {
		try {
			Logger.info(TAG, "特殊处理用户手机分享下载暂停和失败情况时--->初始化");
			executor = (ExecutorService) Executors.newFixedThreadPool(threadCount);
			failedTasks = new HashMap<Long, DownloadTaskHolder>();
			pausedTasks = new HashMap<Long, DownloadTaskHolder>();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * A null task throws inside the try block, and the catch turns that into false.
	 */
	private boolean hasFailedTask(DownLoadTask task) {
		try {
			if (null != failedTasks && failedTasks.containsKey(task.downid)) {

				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Removing the entries does not stop a RetryThread that is already waiting; that thread still
	 * acts when its delay ends.
	 */
	public void onDownloadResumed(long downid) {
		try {
			// 如果用户点击恢复，那么之前自动暂停的任务，和失败任务直接清除
			if (null != instance && null != instance.pausedTasks && instance.pausedTasks.containsKey(downid)) {

				instance.pausedTasks.remove(downid);
				Logger.info(TAG, "恢复下载，那么之前因为没有文件上传而导致的暂停任务清掉");
			}
			if (null != instance && null != instance.failedTasks && instance.failedTasks.containsKey(downid)) {

				instance.failedTasks.remove(downid);
				Logger.info(TAG, "恢复下载，那么之前因为没有文件上传而导致的失败任务清掉");
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * A null task matches neither branch, because hasFailedTask(null) returns false, so nothing
	 * happens. The entry is stored before the submit, so a repeat failure that arrives during the
	 * delay takes the decrement branch.
	 */
	public void addFailedTask(final DownLoadTask task) {
		try {
			if (null != task && !hasFailedTask(task)) {
				Logger.info(TAG, "新失败任务添加提交downid： " + task.downid);
				DownloadTaskHolder holder = new DownloadTaskHolder();
				holder.task = task;
				// 初始重试次数暂定为10次
				holder.progress = maxRetryCount;
				failedTasks.put(task.downid, holder);

				final RetryRunnable runnable = new RetryRunnable(holder);
				executor.submit(runnable);
			} else if (hasFailedTask(task)) {
				// 提前检查，如果次数不够，则直接进入放弃流程
				int num = failedTasks.get(task.downid).progress;

				Logger.info(TAG, "存在失败任务添加提交 num: " + num);
				// Example: a count of 3 becomes 2 and one more retry is submitted. A count of 1
				// submits nothing, and the entry stays until a resume, a user pause, clearTasks or
				// recycle removes it.
				if (num > 1) {
					failedTasks.get(task.downid).progress--;

					Logger.info(TAG, "存在失败任务添加提交 num: " + failedTasks.get(task.downid).progress);

					final RetryRunnable runnable = new RetryRunnable(failedTasks.get(task.downid));
					executor.submit(runnable);
				} else {

					Logger.info(TAG, "先不删除失败任务，避免下次又进入新任务添加流程");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	
	// 暂停任务管理

	private Map<Long, DownloadTaskHolder> pausedTasks;

	
	private boolean hasPausedTask(DownLoadTask task) {
		try {
			if (null != pausedTasks && pausedTasks.containsKey(task.downid)) {

				return true;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}
	
	
	
	/**
	 * Same flow as addFailedTask, but it uses pausedTasks and the holder's total field as the
	 * countdown.
	 */
	public void addPausedTask(final DownLoadTask task) {
		try {
			if (null != task && !hasPausedTask(task)) {
				Logger.info(TAG, "新暂停任务添加提交downid： " + task.downid);
				DownloadTaskHolder holder = new DownloadTaskHolder();
				holder.task = task;
				// 初始重试次数暂定为10次
				holder.total = maxRetryCount;
				pausedTasks.put(task.downid, holder);

				final RetryRunnable runnable = new RetryRunnable(holder);
				executor.submit(runnable);
			} else if (hasPausedTask((task))) {
				// 提前检查，如果次数不够，则直接进入放弃流程
				int num = pausedTasks.get(task.downid).total;

				Logger.info(TAG, "存在暂停任务添加提交 num: " + num);
				if (num > 1) {
					pausedTasks.get(task.downid).total--;

					Logger.info(TAG, "存在暂停任务添加提交 num: " + pausedTasks.get(task.downid).total);

					final RetryRunnable runnable = new RetryRunnable(pausedTasks.get(task.downid));
					executor.submit(runnable);
				} else {

					Logger.info(TAG, "先不删除暂停任务，避免下次又进入新任务添加流程");
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	

	/**
	 * shutdown lets already queued runnables run but rejects new ones. Afterwards the add methods
	 * on this object find null fields, and their catch blocks swallow the resulting exceptions.
	 */
	public void recycle() {
		try {
			Logger.debug(TAG, "ManagerPhoneDownTask recycle");
			if (null != executor) {
				executor.shutdown();
				executor = null;
			}

			if (null != failedTasks) {
				failedTasks.clear();
				failedTasks = null;
			}
			
			if (null != pausedTasks) {
				pausedTasks.clear();
				pausedTasks = null;
			}

			instance = null;
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Holds the shared DownloadTaskHolder, so the RetryThread sees the same task object that is
	 * stored in the map.
	 */
	public class RetryRunnable implements Runnable {

		public RetryRunnable(DownloadTaskHolder entry) {

			this.entry = entry;
		}

		DownloadTaskHolder entry;

		private void startRetryThread() {
			try {
				new RetryThread(this).start();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		@Override
		public void run() {
			try {
				startRetryThread();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Empties both maps of the singleton but leaves waiting RetryThreads running. Any exception
	 * here is ignored without logging.
	 */
	public void clearTasks() {

		try {
			if (null != instance && null != instance.pausedTasks) {
				instance.pausedTasks.clear();

				Logger.info(TAG, "clearTask暂停任务清掉");
			}
			if (null != instance && null != instance.failedTasks) {
				instance.failedTasks.clear();

				Logger.info(TAG, "clearTask失败任务清掉");
			}
		} catch (Exception e) {
		}

	}
	

}
