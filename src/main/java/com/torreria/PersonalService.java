/*
 * Background service that owns the ClientMonitorService for the sharing server: onStartCommand
 * starts it and onDestroy shuts it down. It also listens for the
 * android.intent.action.MY_DELETE_SERVICE broadcast, which turns the Wi-Fi hotspot off, re-enables
 * mobile data and stops the service, leading to onDestroy. START_STICKY asks Android to recreate
 * the service if its process is killed.
 */
package com.torreria;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class PersonalService extends Service {
	private PersonalService service = null;
	/**
	 * Static, so it is shared by every instance of the service and replaced on each onCreate.
	 */
	private static ClientMonitorService serverManager;
	// 接收广播的内部类
	private ServiceStopReceiver stopReceiver = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		service = this;
		serverManager = new ClientMonitorService(this, "server");
		//初始化server服务	
		System.out.println("Server初始化");
		stopReceiver = new ServiceStopReceiver();
		IntentFilter intentFilter = new IntentFilter();
//      Receive the broadcast 's type		
		intentFilter.addAction("android.intent.action.MY_DELETE_SERVICE");
//      Register the receiver		
		registerReceiver(stopReceiver, intentFilter);
		System.out.println("广播初始化");
	}

	@Override
	public void onDestroy() {
		System.out.println("服务销毁");
		serverManager.shutdown();
		unregisterReceiver(stopReceiver);// 取消注册
		stopReceiver = null;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// Runs on every startService call, not only the first; a failure is printed and the
			// service still reports itself started.
			serverManager.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("Server start");
		return Service.START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private class ServiceStopReceiver extends BroadcastReceiver {

        	@Override
        	public void onReceive(Context context, Intent intent) {
        		System.out.println("接收广播");
        		ShareUtils.setWifiHotspot(false, getApplicationContext());
        		ShareUtils.setMobileDataEnabled(getApplicationContext(), true);
        		service.stopSelf();

        	}

    	}
}
