/*
 * Main screen that shows the device model and its IP address over a looping logo animation,
 * alongside a shared player helper. onCreate builds the full-screen layout. onResume fetches the
 * helper from MyApplication, attaches this activity and resumes it; onPause pauses it and
 * onDestroy releases it. Activity results are passed to the helper before pendingResult is
 * cleared. The IP comes from the Wi-Fi connection, or from the eth0 or wlan0 interfaces when Wi-Fi
 * reports none.
 */
package com.pelvevik.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.f.a.g;
import com.pelvevik.decoder.PlayerUtils;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.MyApplication;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.noticemanager.LgMessageService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class ScreenMainActivity extends Activity{
	
	private final static String  ACTIVITY_TAG = ScreenMainActivity.class.getName();
	// 界面布局相关成员定义
	private FrameLayout rootLayout;
	private ImageView logoImage = null;
	private AnimationDrawable loadingAnimation = null;
	private AlertDialog errorDialog =null;
	private TextView ipAddressView = null ;
	private TextView deviceView =null;
	// 播放器相关的成员定义
	private boolean pendingResult=false;
	private PlayerHelper playerHelper=null;
	// 数据对象成员定义
	private Handler messageHandler = new ScreenMainHandler(ScreenMainActivity.this);
	
	/**
	 * Reads the int low byte first, as Wi-Fi reports it; shift binds tighter than &. For example,
	 * 0x0100A8C0 gives 192.168.0.1.
	 */
	private String ipToString(int ip)
	{
		int i = 0xFF & ip;
		int j = 0xFF & ip >> 8;
		int k = 0xFF & ip >> 16;
		int m = 0xFF & ip >> 24;
		return i + "." + j + "." + k + "." + m;
	}
	/**
	 * 显示提示信息对话框
	 * @param message 提示信息
	 */
	private void showErrorDialog(String message){
		// No dialog is built once the activity is finishing, since showing one on a finishing
		// window can throw.
		if (isFinishing()) {
			return;
		}
		
		// Its only button quits by finishing the activity.
		errorDialog= new AlertDialog.Builder(this)
		.setPositiveButton(R.string.dlg_quit,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
		.setTitle(R.string.dlg_error_msg_tips)
		 .setMessage(message)
		 .create();
		
		errorDialog.show();
		
	}
	
	/**
	 * 获取本机IP地址,兼容多网卡
	 */
	private String getLocalIp() {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface pNetworkInterface = en.nextElement();
				// Only eth0 and wlan0 are searched, case-insensitively, and the first non-loopback
				// address without "::" is returned. The result is "" when nothing matches or
				// enumeration throws.
				if (pNetworkInterface.getName().toLowerCase()
						.equals("eth0")
						|| pNetworkInterface.getName().toLowerCase()
								.equals("wlan0")) {
					Enumeration<InetAddress> pInetAddresses = pNetworkInterface
							.getInetAddresses();
					while (pInetAddresses.hasMoreElements()) {
						InetAddress inetAddress = pInetAddresses
								.nextElement();
						if (!inetAddress.isLoopbackAddress()) {
							String ip = inetAddress.getHostAddress()
									.toString();
							if (ip.contains("::")) {
							} else {
								String IPadress = "";
								Logger.debug(ACTIVITY_TAG, "getlocalIP ip=" + IPadress);
								IPadress = ip;
								return IPadress;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.debug(ACTIVITY_TAG, "getlocalIP 异常:" + ex.toString());
			ex.printStackTrace();
		}
		return "";
	}
	// 获取wifi信息 需要打开应用的WIFI权限
	public String getWifiIp() {
		// Turns Wi-Fi on if it is off, then uses its connection address.
		WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();

		if (ipAddress > 0)
			return ipToString(ipAddress);

		return getLocalIp();
	}
	public void logAppend(String message, int logType)
	{
		try
		{
			// Errors from showing the message are logged rather than thrown.
			PlayerUtils.showMessage(message,logType);
		}
		catch (Exception e)
		{
			PlayerUtils.log("append:" + e.toString());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The helper sees the result first, and pendingResult is cleared after the superclass
		// call.
		if (playerHelper != null)
		{
			playerHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
		PlayerUtils.log("back+++++++++++++++++");
		pendingResult = false;
	}
	
	/**
	 * 初始化屏幕主界面
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			// 设置一些系统参数
			MyApplication.setLocale(this);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// requestFeature must run before setContentView, or Android throws.
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		    	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		    	 getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		    	 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		     }
			
			// 设置布局框架
			setContentView(R.layout.layout_main);
			ipAddressView = (TextView) findViewById(R.id.ipaddress);
			deviceView= (TextView) findViewById(R.id.device);
			deviceView.setText(getString(R.string.device_name)+Build.MODEL);
			ipAddressView.setText(getString(R.string.device_ip)+getWifiIp());
			// 布局初始化
			logoImage = (ImageView) findViewById(R.id.main_image);
			// The logo's drawable must be an AnimationDrawable; onResume starts it and onPause
			// stops it.
			loadingAnimation = (AnimationDrawable) logoImage.getDrawable();
			PlayerUtils.log("support opengles20:"+PlayerUtils.supportsGlEs2(this));

		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		if (this.playerHelper != null)
		{
			playerHelper.release();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause()
	{
		this.loadingAnimation.stop();
		if (this.playerHelper != null)
		{
			this.playerHelper.pause();
		}
		super.onPause();
		g.a(this);
	}

	@Override
	public void onResume()
	{
		this.loadingAnimation.start();
		// A fresh helper is fetched from the application on each resume and attached to this
		// activity before it resumes.
		this.playerHelper = MyApplication.getInstance().getPlayerHelper();
		this.playerHelper.attach(this);
		if (this.playerHelper != null){
			this.playerHelper.resume();
		}
		super.onResume();
		g.b(this);
		LgMessageService.setCanShow(false);
		
	}
	
	
}
