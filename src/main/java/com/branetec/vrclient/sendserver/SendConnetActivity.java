/*
 * onCreate sets the screen up in a fixed order: views, handler, sharing flag, hotspot, stop
 * receiver, server, then the address poll. localIp, isRefreshingIp and handler are package-visible
 * fields shared with IpRefreshThread and RefreshHandler, which are built with this activity.
 * onResume and onPause keep SendServerState.isSharing in step with whether the screen is in front.
 * onDestroy undoes onCreate: it ends the poll and clears the flag, then unregisters the receiver,
 * stops the server, turns the hotspot off and turns mobile data back on.
 */
package com.branetec.vrclient.sendserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.network.HotspotHelper;
import com.branetec.vrclient.network.WifiApConfig;
import com.google.zxing.BarcodeFormat;
import com.pelvevik.lgplayer.R;
import com.zxing.android.QRCodeEncoder;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONObject;

/**
 * Send side of the video transfer: turns the hotspot on, serves SendServerState.sendList on port
 * 8080 and, once the hotspot has an address, shows a QR code of
 * {ssid, password, security, url:"http://ip:8080/1/"} for the receiver to scan. Leaving the screen
 * stops the server and the hotspot.
 */
public class SendConnetActivity extends Activity implements View.OnClickListener {

	static final String TAG = SendConnetActivity.class.getCanonicalName();

	/** Polled by IpRefreshThread; it clears it once the address is known. */
	boolean isRefreshingIp = false;
	String localIp;
	Handler handler;

	private TextView tipsView;
	private ImageView codeView;
	private SendServer server;
	private StopSendReceiver stopReceiver;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SendConnetActivity.class));
	}

	/** Name of the hotspot's network interface (hidden ConnectivityManager.getTetheredIfaces), or null. */
	static String getApName(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getTetheredIfaces is not public API, so it is looked up by reflection; any failure,
			// such as a missing method or denied access, is printed and gives null.
			Method method = manager.getClass().getMethod("getTetheredIfaces");
			String[] ifaces = (String[]) method.invoke(manager);
			if (ifaces != null && ifaces.length > 0) {
				// With several tethered interfaces only the first one is used.
				return ifaces[0];
			}
		} catch (Exception e) {
			System.out.println("err in getTetheredIfaces: " + e.toString());
		}
		return null;
	}

	/**
	 * First IPv4 address of the interface apName, or of any non-loopback interface when apName is
	 * null; null when there is none.
	 */
	static String getLocalIp(String apName) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				// With a name given, every other interface is skipped; with null, the first
				// interface that has a non-loopback IPv4 address wins.
				if (apName != null && !apName.equals(intf.getName())) {
					continue;
				}
				for (Enumeration<InetAddress> addrs = intf.getInetAddresses(); addrs.hasMoreElements();) {
					InetAddress address = addrs.nextElement();
					// Loopback and IPv6 addresses are skipped, so an interface holding only those
					// gives no result and the search moves on.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The text of the connect QR code. */
	String createConnectInfo() throws Exception {
		WifiApConfig config = SendServerState.apConfig;
		JSONObject object = new JSONObject();
		object.put("ssid", config.ssid);
		object.put("password", config.password);
		object.put("security", config.encryption);
		// The receiver is pointed at localIp on SendServer.port at path /1/, where the send list
		// is answered.
		object.put("url", "http://" + localIp + ":" + SendServer.port + "/1/");
		return object.toString();
	}

	/** Shows info as a QR code, half the shorter screen side wide, with the hotspot name above it. */
	void refreshConnectInfo(String info) throws Exception {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Example: on a 1080 by 1920 screen the code is min(1080, 1920) / 2 = 540 pixels square.
		int dimension = Math.min(metrics.widthPixels, metrics.heightPixels) / 2;
		Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
		intent.putExtra("ENCODE_DATA", info);
		intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
		// The Intent only carries the data and format to QRCodeEncoder; it is not started here.
		Bitmap bitmap = new QRCodeEncoder(this, intent, dimension, false).encodeAsBitmap();
		if (bitmap != null) {
			codeView.setImageBitmap(bitmap);
		}
		// transferfilm_text7 takes the hotspot's ssid as its format argument.
		tipsView.setText(getString(R.string.transferfilm_text7, SendServerState.apConfig.ssid));
	}

	private void initViews() {
		((TextView) findViewById(R.id.head_title)).setText(R.string.transferfilm_text6);
		((LinearLayout) findViewById(R.id.head_back)).setOnClickListener(this);
		findViewById(R.id.send_connect_exit).setOnClickListener(this);
		tipsView = (TextView) findViewById(R.id.generatcode_tips);
		codeView = (ImageView) findViewById(R.id.two_dimension_code);
		tipsView.setText(R.string.transferfilm_text8);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.head_back || id == R.id.send_connect_exit) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendconnet);
		initViews();
		handler = new RefreshHandler(this);
		// Set before the server starts, so its first client count cannot stop it.
		SendServerState.isSharing = true;
		try {
			// A hotspot that is already on is kept and only its settings are logged; otherwise
			// mobile data is switched off before the hotspot is switched on. A failure is printed,
			// and the server still starts.
			if (HotspotHelper.isHotspotEnabled(this)) {
				HotspotHelper.printHotspotConfig(this);
			} else {
				HotspotHelper.setMobileDataEnabled(this, false);
				HotspotHelper.setHotspotEnabled(true, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopReceiver = new StopSendReceiver(this);
		registerReceiver(stopReceiver, new IntentFilter("android.intent.action.MY_DELETE_SERVICE"));
		server = new SendServer(this, "sendserver");
		server.start();
		// Set before the thread starts, so its first check of the flag sees true.
		isRefreshingIp = true;
		new IpRefreshThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on each return to the front, since onPause clears it.
		SendServerState.isSharing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared while the screen is hidden, so the server may be stopped once it has no client,
		// and StopSendReceiver then finishes this screen.
		SendServerState.isSharing = false;
	}

	@Override
	protected void onDestroy() {
		// Clearing this first lets IpRefreshThread stop polling before the server and the hotspot
		// go away.
		isRefreshingIp = false;
		SendServerState.isSharing = false;
		unregisterReceiver(stopReceiver);
		server.stopServer();
		HotspotHelper.setHotspotEnabled(false, this);
		HotspotHelper.setMobileDataEnabled(getApplicationContext(), true);
		Logger.debug(TAG, "发送界面退出，关闭热点");
		super.onDestroy();
	}
}
