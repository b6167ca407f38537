/*
 * Shows a download link and QR code for the app's APK, served over the device's Wi-Fi hotspot.
 * When the hotspot is off, onCreate turns mobile data off and the hotspot on, and starts
 * ApkCopyThread and PersonalService; in both cases it creates the RefreshHandler, binds views,
 * shows the first-step hint and starts IpRefreshThread. That thread writes ipAddress and posts
 * message 1, which RefreshHandler turns into the link text and QR image. Back button, back key and
 * onDestroy all reverse the setup: flags cleared, service stopped, hotspot off, mobile data on.
 */
package com.torreria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.BaseSwipeBackActivity;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.zxing.android.FinishListener;
import com.zxing.android.QRCodeEncoder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class TorreriaActivity extends BaseSwipeBackActivity implements View.OnClickListener{
	
    static final String logTag = TorreriaActivity.class.getName();
    
    /**
     * Same value RefreshHandler handles as case 10.
     */
    private static final int LATEST_VERSION_MSG = 10;
    private TextView headTitle,firstStepText;
    private LinearLayout headBack;
    TextView twoStepText;
    Handler handler;
    private ImageView qrImageView;
    private static final String apkPrefix = "1_";
    String ipAddress; // hold local ip
    String latestVersion;
    /**
     * Stays null when the hotspot was already on at creation, so the exit paths skip
     * stopShareService.
     */
    Intent serviceIntent = null;
    /**
     * Read by IpRefreshThread's loop: set by showFirstStepHint, cleared by that thread once it has
     * looked up the address, by getIpAddress on a socket error and by each exit path.
     */
    boolean refreshing = false;
    private WifiManager wifiManager;
    
    
    private void showErrorDialog(int errMsgId) {
        AlertDialog.Builder b = new AlertDialog.Builder(TorreriaActivity.this);
        b.setMessage(errMsgId);
        b.setPositiveButton(R.string.button_ok, new FinishListener(this));
        b.setOnCancelListener(new FinishListener(this));
        b.show();
    }

	/**
	 * Builds a QR code of web sized to half the screen's shorter side and shows it in qrImageView;
	 * a failed encode shows an error dialog instead.
	 */
	void showQrCode(String web) {
		try {
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			int smallerDimension = width < height ? width : height;
			// Multiplying before dividing keeps integer precision: a 1080x1920 screen gives 1080 *
			// 4 / 8 = 540 pixels.
			smallerDimension = smallerDimension * 4 / 8;
			// The intent is never started; it only carries the encode type, data and format passed
			// to QRCodeEncoder.
			Intent intent = new Intent("com.google.zxing.client.android.ENCODE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.putExtra("ENCODE_TYPE", "TEXT_TYPE");
			intent.putExtra("ENCODE_DATA", web);
			intent.putExtra("ENCODE_FORMAT", BarcodeFormat.QR_CODE.toString());
			try {
				QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(TorreriaActivity.this, intent,
						smallerDimension, false);
				Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
				// A null bitmap and a WriterException are treated alike: log a warning, show the
				// dialog and leave the previous image in place.
				if (bitmap == null) {
					Log.w(logTag, "Could not encode barcode");
					showErrorDialog(R.string.msg_encode_contents_failed);
					return;
				}
				qrImageView.setImageBitmap(bitmap);
			} catch (WriterException e) {
				Log.w(logTag, "Could not encode barcode", e);
				showErrorDialog(R.string.msg_encode_contents_failed);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void startIpRefresh() {
        (new IpRefreshThread(this)).start();
    }
	
	private void bindViews(){
		try {
			headBack = (LinearLayout) findViewById(R.id.head_back);
			headTitle = (TextView) findViewById(R.id.head_title);
			headTitle.setText(R.string.invite_friend_title);
			headBack.setOnClickListener(this);
			firstStepText = (TextView) findViewById(R.id.first_step);
			twoStepText = (TextView) findViewById(R.id.two_step);
			qrImageView = (ImageView) findViewById(R.id.image_view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showFirstStepHint(){
		try {
			String firstUsePrevious = getString(R.string.invite_first_step_help1);
			String hotspotName = "\u201c" + Build.MODEL + "\u201d";
			String firstTips = firstUsePrevious + hotspotName;
			// The index passed to highlightText is where the prefix ends: a 12-character prefix
			// plus model X1 in quotes gives a 16-character text and index 12, the start of the
			// quoted name.
			int cutIndexPrevious = getString(R.string.invite_first_step_help1)
					.length();
			int previousColor = getResources().getColor(
					R.color.left_people);
			firstStepText.setText(NetUtils.highlightText(firstTips,
					cutIndexPrevious, previousColor));
			// Must be set before startIpRefresh, or the refresh loop would see false and exit at
			// once; it stays unset if a resource lookup above throws.
			refreshing = true;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void createHandler(){
		// Must exist before startIpRefresh, because the refresh thread posts through this field.
		handler = new RefreshHandler(this);
	}
	
	private void startShareService() {
		/** Start share Service */
		serviceIntent = new Intent(this, PersonalService.class);
		startService(serviceIntent);
	}
	
	/** Stop share Service */
	private void stopShareService() {
		// Called only when serviceIntent is non-null; stopping leads PersonalService.onDestroy to
		// shut down its server manager.
		stopService(serviceIntent);
	}
	
	private void startHotspotWatch() {
        (new ApkCopyThread(this)).start();
    }
	
	
	
	/**
	 * Returns the first address, across all interfaces in enumeration order, that is neither
	 * loopback nor link-local, which may be IPv4 or IPv6; null if none qualifies or listing fails.
	 */
	public String getIpAddress() {
	 	try {
	 		for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	 			NetworkInterface intf = en.nextElement();
	 			for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	 				InetAddress inetAddress = enumIpAddr.nextElement();
	 				if (!inetAddress.isLoopbackAddress()&& !inetAddress.isLinkLocalAddress()) {
	 					return inetAddress.getHostAddress().toString();
	 				}
	 			}
	 		}
	 	} catch (SocketException ex) {
	 		 System.out.println("WifiPreference IpAddress" + ex.toString());
	 		 refreshing = false ;
	 	}
	 	return null;
	 }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			// Back control in the header; runs the same teardown as the back key and onDestroy.
			ShareConstants.recheckConnections = false;
			refreshing = false;
			System.out.println("退出分享界面连接数为0时");
			if (serviceIntent != null) {
				stopShareService();
			}
			ShareUtils.setWifiHotspot(false, this);
			ShareUtils.setMobileDataEnabled(getApplicationContext(), true);
			this.finish();
			System.out.println("退出分享界面热点状态: "
					+ ShareUtils.isWifiApEnabled(this));
			break;

		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareview);
		try {
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			ShareConstants.recheckConnections = true;
			// Hotspot already on: network switching and the share service are skipped, and only
			// the display and IP polling are set up.
			if (ShareUtils.isWifiApEnabled(this)) {
				Logger.info(logTag, "热点开启服务还是开启着的");
				createHandler();
				bindViews();
				showFirstStepHint();
				startIpRefresh();

			} else {
				// Mobile data goes off before the hotspot comes on; the exit paths undo both.
				ShareUtils.setMobileDataEnabled(this, false);
				ShareUtils.setWifiHotspot(true, this);
				createHandler();
				bindViews();
				startHotspotWatch();
				showFirstStepHint();
				startIpRefresh();
				startShareService();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ShareConstants.recheckConnections = false;
			refreshing = false;
			System.out.println("退出分享界面连接数为0时");
			if (serviceIntent != null) {
				stopShareService();
			}
			ShareUtils.setWifiHotspot(false, this);
			ShareUtils.setMobileDataEnabled(getApplicationContext(), true);
			this.finish();
			System.out.println("退出分享界面热点状态: "
					+ ShareUtils.isWifiApEnabled(this));
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		com.f.a.g.a(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		com.f.a.g.b(this);
	}
	
	@Override
	protected void onDestroy() {
		// Same teardown as the back key, for any other way the activity ends.
		ShareConstants.recheckConnections = false;
		refreshing = false;
		if (serviceIntent != null) {
			stopShareService();
		}
		ShareUtils.setWifiHotspot(false, this);
		ShareUtils.setMobileDataEnabled(getApplicationContext(), true);
		super.onDestroy();
	}
	
	
	
	

}
