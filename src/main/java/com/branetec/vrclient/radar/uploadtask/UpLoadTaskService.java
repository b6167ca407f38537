/*
 * An Android service that starts upload polling and a guard thread. onCreate records the instance,
 * builds the handler, and clears the task-window flag and saved unhandled tasks; each start
 * command attaches the manager singleton with the application context and starts the guard thread
 * if needed; onDestroy clears guard state and destroys the manager.
 */
package com.branetec.vrclient.radar.uploadtask;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.branetec.vrclient.config.Logger;

public class UpLoadTaskService extends Service {

	static final String TAG = UpLoadTaskService.class.getName();

	private static UpLoadTaskService instance = null;
	private LocalBinder binder = new LocalBinder();
	private TaskCallback listener;

	private void createHandler() {
		handler = new UploadServiceHandler(this);
	}

	/* 启动守护线程 */
	private void startGuardThread() {
		try {
			Logger.debug(TAG, "startGuardThread");
			// A new guard thread is created unless one exists and guardIdle is false;
			// resetGuardState restores both so the next start builds a fresh one.
			if(guardThread != null && !guardIdle) {
				Logger.debug(TAG, "GuardThread running already");
				return;
			}
			guardThread = new Thread(new GuardThread(this));
			guardThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void resetGuardState() {
		guardIdle = true;
		guardThread = null;
	}

	public interface TaskCallback {
		public void onTaskChanged();
	}

	public class LocalBinder extends Binder {

		public UpLoadTaskService getService() {
			return UpLoadTaskService.this;
		}
	}

	public static void startUploadService(Context context) {
		context.startService(new Intent(context, UpLoadTaskService.class));
	}

	public static void setUploadEnabled(boolean enabled) {
		uploadEnabled = enabled;
	}

	public static void stopUploadService(Context context) {
		context.stopService(new Intent(context, UpLoadTaskService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "启动 UpLoadTaskService：onCreate");
		instance = this;
		createHandler();
		UploadTaskPrefs.setTaskWindow(UpLoadTaskService.this, false);
		// Tasks saved by an earlier service instance are dropped whenever the service is created.
		UploadTaskPrefs.clearNoDealTasks(UpLoadTaskService.this);
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "stop UpLoadTaskService");
		super.onDestroy();
		instance = null;
		resetGuardState();
		if (UploadTaskManager.getInstance() != null) {
			UploadTaskManager.getInstance().destroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.debug(TAG, "UpLoadTaskService onStartCommand");

		// Runs on every startService call; startPollThread and startGuardThread each skip a second
		// thread when theirs is marked running.
		UploadTaskManager.getInstance().attach(getApplicationContext(), this);
		startGuardThread();
		return super.onStartCommand(intent, flags, startId);
	}

	public void setListener(TaskCallback listener) {
		this.listener = listener;
	}

	public Handler getHandler() {
		return handler;
	}

	public boolean isUploadEnabled() {
		return uploadEnabled;
	}

	private Thread guardThread = null;
	boolean guardIdle = true;
	private Handler handler = null;
	/**
	 * Static, so the value set through setUploadEnabled outlives service instances; it starts
	 * false and gates the dialog launch in the polling loop.
	 */
	private static boolean uploadEnabled;
}
