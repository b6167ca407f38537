/*
 * Shows a shop web page in the activity's own WebView. The page is chosen once in initViews from
 * the launching intent, and the back button in the header closes the screen. Any failure while
 * setting up the views is caught, which leaves the screen without a page.
 */
package com.branetec.vrclient;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;

/**
 * Shop page for VR glasses or a handle, opened by the devices pages' buy button. The boolean
 * extra "type" picks the glasses page when true (the default) and the handle page when false.
 */
public class BuyDeviceActivity extends BaseSwipeBackActivity implements View.OnClickListener {

	/**
	 * Boolean extra read with a default of true, so a launch without it shows the glasses page.
	 */
	private static final String EXTRA_TYPE = "type";
	// Pages on the same site as the about-us pages.
	private static final String GLASSES_URL = "http://appsite.example/m/buy_glasses.html";
	/**
	 * The URL shown when the extra is false.
	 */
	private static final String HANDLE_URL = "http://appsite.example/m/buy_handle.html";

	private LinearLayout backView;
	private TextView titleView;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_devices);
		initViews();
	}

	private void initViews() {
		try {
			backView = (LinearLayout) findViewById(R.id.head_back);
			titleView = (TextView) findViewById(R.id.head_title);
			webView = (WebView) findViewById(R.id.buy_webview);

			// The back view is handled by this activity's onClick.
			backView.setOnClickListener(this);
			titleView.setText(R.string.buy_now);
			// Links open in this view rather than in a browser.
			webView.setWebViewClient(new WebViewClient());
			// JavaScript is on for the shop page, which is loaded only from these two fixed URLs.
			webView.getSettings().setJavaScriptEnabled(true);
			boolean glasses = getIntent().getBooleanExtra(EXTRA_TYPE, true);
			// Example: getBooleanExtra("type", true) gives false only when the caller put false,
			// and that loads HANDLE_URL.
			webView.loadUrl(glasses ? GLASSES_URL : HANDLE_URL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_back) {
			finish();
		}
	}
}
