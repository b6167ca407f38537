/*
 * Joins the receiver to the sender's Wi-Fi hotspot and then opens the receive list. readIntent
 * parses a JSON result extra into the target network and the sender's url. connectWifi either
 * jumps straight to ReceiveVideoActivity when the device is already on that SSID, or asks
 * WifiConnector to join it with the cipher matching the security code. A connectivity broadcast
 * receiver, registered in onCreate and removed in onDestroy, follows the link state.
 */
package com.branetec.vrclient.transferfilm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.network.WifiApConfig;
import com.branetec.vrclient.network.WifiConnector;
import com.branetec.vrclient.sendserver.SendServerState;

import org.json.JSONObject;

/**
 * 接收端等待连接中，去连接wifi
 */
public class WaitConnectActivity extends Activity {

    final static String TAG = WaitConnectActivity.class.getCanonicalName();

    private static final int MSG_CONNECTED = 1;
    private static final int MSG_FAILED = 2;
    private static final int MSG_TIMEOUT = 3;
    Handler handler;

    private TextView titleView;
    private LinearLayout backButton;
    private LinearLayout exitButton;

    long checkInterval = 1000;
    WifiApConfig wifiInfo;
    String url;
    private WifiConnector wifiConnector;

    /**
     * Created with the activity and final, so the same instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

    private void initHandler() {
        handler = new WaitConnectHandler(this);
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    /**
     * If the extra is absent or its JSON doesn't parse, wifiInfo stays null and connectWifi does
     * nothing.
     */
    private void readIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("result")) {

                String jason = intent.getStringExtra("result");
                Logger.debug(TAG, "WaitConnectActivity 收到result jason: " + jason);
                JSONObject object = new JSONObject(jason);
                wifiInfo = new WifiApConfig();
                wifiInfo.ssid = NetUtils.getString("ssid", object);
                wifiInfo.password = NetUtils.getString("password", object);
                // This security code decides the cipher in connectWifi.
                wifiInfo.encryption = NetUtils.getInt("security", object);
                url = NetUtils.getString("url", object);
                SendServerState.hasConnected = false; // 重新连接wifi该值标志位改变，避免剩下的广播影响


                Logger.debug(TAG, "接收端wifiinfo.SSID： " + wifiInfo.ssid
                        + " wifiinfo.password: " + wifiInfo.password
                        + " wifiinfo.security: " + wifiInfo.encryption
                        + " url: " + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            titleView = (TextView) findViewById(R.id.head_title);
            backButton = (LinearLayout) findViewById(R.id.head_back);
            titleView.setText(R.string.transferfilm_text16);
            backButton.setOnClickListener(new WaitBackListener(this));

            exitButton = (LinearLayout) findViewById(R.id.lay_waitexit);
            exitButton.setOnClickListener(new WaitCancelListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接wifi
     */
    private void connectWifi() {
        try {
            wifiConnector = new WifiConnector(this);
            // Connection results arrive through ConnectStateCallback, which is given this
            // activity.
            wifiConnector.setConnectListener(new ConnectStateCallback(this));
            if (wifiInfo != null) {
                String SSID = wifiConnector.getConnectedSsid();
                // The platform reports SSIDs wrapped in double quotes, so the first and last
                // characters are cut, e.g. "Share" in quotes becomes Share.
                if (SSID != null && SSID.contains("\"")) {
                    SSID = SSID.substring(1, SSID.length() - 1);
                    Logger.debug(TAG, "doConnectWifi 去掉双引号之后的： " + SSID);
                }
                // Already on the sender's network: the receive list opens with the sender's url
                // and this screen closes without connecting.
                if (SSID != null && wifiInfo.ssid.equals(SSID)) {
                    ReceiveVideoActivity.start(this, url);
                    finish();
                } else {
                    // Codes map 0 to open, 1 to WEP, 2 to WPA and 4 to WPA2; any other code starts
                    // no connection.
                    if (wifiInfo.encryption == 0) {
                        Logger.debug(TAG, "无密连接");
                        wifiConnector.connect(wifiInfo.ssid, wifiInfo.password, WifiConnector.WifiCipher.WIFICIPHER_NOPASS);
                    } else if (wifiInfo.encryption == 1) {
                        wifiConnector.connect(wifiInfo.ssid, wifiInfo.password, WifiConnector.WifiCipher.WIFICIPHER_WEP);
                    } else if (wifiInfo.encryption == 2) {
                        wifiConnector.connect(wifiInfo.ssid, wifiInfo.password, WifiConnector.WifiCipher.WIFICIPHER_WPA);
                    } else if (wifiInfo.encryption == 4) {
                        wifiConnector.connect(wifiInfo.ssid, wifiInfo.password, WifiConnector.WifiCipher.WIFICIPHER_WPA2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waitconnect);

        // readIntent must come before connectWifi, which needs wifiInfo and url; the receiver is
        // registered last.
        readIntent();
        initHandler();
        initViews();
        connectWifi();
        registerWifiReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is final and initialized, so this always unregisters the receiver added in
        // onCreate.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
            Logger.debug(TAG, "wifiReceiver解绑");
        }
    }

}
