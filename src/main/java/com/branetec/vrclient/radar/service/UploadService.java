/*
 * Started, unbound service that owns one UploadServerThread. onCreate builds the thread and
 * registers a receiver, onStartCommand starts the thread, and onDestroy stops the server and
 * unregisters the receiver. A broadcast with action "android.intent.action.MY_DELETE_SERVICE"
 * makes the service stop itself, which leads to onDestroy.
 */
package com.branetec.vrclient.radar.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class UploadService extends Service {

	private UploadServerThread serverThread = null;
	private StopReceiver stopReceiver = null;

	private UploadService serviceInstance;

	private class StopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("接收广播,停止服务");
			// stopSelf ends the service, so onDestroy runs and shuts down the server thread.
			serviceInstance.stopSelf();
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind; the service is used only through start commands.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		serviceInstance = this;
		serverThread = new UploadServerThread(this, "server");
		System.out.println("Server线程初始化");

		stopReceiver = new StopReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.MY_DELETE_SERVICE");
		registerReceiver(stopReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		System.out.println("上传服务销毁");
		serverThread.stopServer();
		serverThread = null;
		unregisterReceiver(stopReceiver);
		stopReceiver = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The thread is created once in onCreate, and any exception from start is only logged.
		try {
			// 启动线程
			serverThread.start();

			System.out.println("Server start");
		} catch (Exception e) {
			System.out.println("onStartCommand err: " + e.toString());
		}
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
