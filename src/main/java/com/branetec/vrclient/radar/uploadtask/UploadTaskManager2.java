/*
 * Runs upload tasks strictly one at a time on a single background thread, and keeps a map from
 * task id to task so callers can ask whether a task is still pending. submitTask registers the id
 * before it hands the task to the executor. The wrapping runnable removes the id once run returns
 * or throws, so isTaskMissing turns true only after the task has ended.
 */
package com.branetec.vrclient.radar.uploadtask;

import com.branetec.vrclient.config.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the upload tasks one after another on a single thread; a task is known by its id from
 * submit until it ends.
 */
public class UploadTaskManager2 {

	private static final String TAG = UploadTaskManager2.class.getName();

	private static UploadTaskManager2 instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Map<String, UploadTask> tasks = new ConcurrentHashMap<String, UploadTask>();

	private UploadTaskManager2() {
	}

	public static synchronized UploadTaskManager2 getInstance() {
		if (instance == null) {
			instance = new UploadTaskManager2();
		}
		return instance;
	}

	/** True when no task with this id is waiting or running. */
	public boolean isTaskMissing(String taskId) {
		return taskId == null || !tasks.containsKey(taskId);
	}

	/** Queues the task behind the others; a second task with the same id is not queued. */
	public void submitTask(final UploadTask task) {
		if (task.taskId == null || tasks.containsKey(task.taskId)) {
			return;
		}
		tasks.put(task.taskId, task);
		Logger.debug(TAG, "submitTask " + task.fileName);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Removing in finally frees the id even when run throws, so a task with the
					// same id can be submitted again afterwards.
					tasks.remove(task.taskId);
				}
			}
		});
	}
}
