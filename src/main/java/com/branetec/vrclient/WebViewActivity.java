/*
 * Shows one URL in a WebView under a title bar. The launchers put the URL, and optionally a title,
 * in the intent and set the static zoomEnabled flag, which configureWebView reads when onCreate
 * builds the views. The loading view is shown before loadUrl and hidden by PageWebViewClient when
 * a page finishes or reports an error.
 */
package com.branetec.vrclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.CommonLoadAnimView;

public class WebViewActivity extends BaseSwipeBackActivity{
	
	private static final String EXTRA_URL = "intent_url";
	private static final String EXTRA_TITLE = "intent_title";
	private static final String logTag = WebViewActivity.class.getName();
	
	private LinearLayout headBackLayout;
	private TextView headTitleView;
	private TextView headButton;
	WebView webView;
	private CommonLoadAnimView loadView;
	String url;
	/**标题*/
	private String title;
	
	/**
	 * Static, so it is shared by all instances: the launcher sets it just after startActivity and
	 * configureWebView reads it later in onCreate, so the last launcher call decides.
	 */
	private static boolean zoomEnabled;
	
	/**
	 * Reads the URL and the optional title from the intent; title stays null when the extra is
	 * absent.
	 */
	private void setupStatusBar() {
		try {
			Intent intent = getIntent();
			url = intent.getStringExtra(EXTRA_URL);
			if(intent.hasExtra(EXTRA_TITLE))
				title = intent.getStringExtra(EXTRA_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Enables zoom and passes no title, so the header shows the default string.
	 */
	public static void launchFromActivity(Activity context, String url) {
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(EXTRA_URL, url);
			context.startActivity(intent);
			zoomEnabled = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void launch(Context context, String url) {
		launchWithTitle(context, url, null);
	}
	public static void launchWithTitle(Context context, String url, String title) {
		try {
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra(EXTRA_URL, url);
			// An empty title is not put in the intent, which leads to the same default header.
			if(TextUtils.isEmpty(title) == false)
				intent.putExtra(EXTRA_TITLE, title);
			context.startActivity(intent);
			zoomEnabled = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void initViews() {
		try {
			this.headTitleView = (TextView) findViewById(R.id.head_title);
			this.headBackLayout = (LinearLayout) findViewById(R.id.head_back);
			this.headButton = (TextView) findViewById(R.id.head_button);
			this.webView = (WebView) findViewById(R.id.webview);
			this.loadView = (CommonLoadAnimView) findViewById(R.id.common_loadview);
			this.loadView.setRetryListener(new WebRetryListener(this));
			configureWebView();
			// Falls back to the R.string.xiangqing text when no title was passed.
			if (TextUtils.isEmpty(this.title)) {
				this.headTitleView.setText(R.string.xiangqing);
			} else {
				this.headTitleView.setText(this.title);
			}
			this.headButton.setVisibility(View.INVISIBLE);
			this.headBackLayout.setOnClickListener(new WebBackClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void configureWebView() {
		try {
			WebSettings setting = this.webView.getSettings();
			setting.setJavaScriptEnabled(true);
			
			// Zoom mode also narrows columns and starts zoomed out to fit the page width.
			if(zoomEnabled){
				setting.setBuiltInZoomControls(true);
				setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
				setting.setLoadWithOverviewMode(true);
			}else{
				setting.setBuiltInZoomControls(false);
			}
			setting.setUseWideViewPort(true);//setting this as true engables HTML META VIEWPORT TAG.
			setting.setJavaScriptCanOpenWindowsAutomatically(true);
			setting.setDomStorageEnabled(true);
			setting.setSupportMultipleWindows(true);
			// The client must be set before loadUrl so onPageFinished and onReceivedError hide the
			// loading view for this load.
			this.webView.setWebViewClient(new PageWebViewClient());
			showLoading();
			Logger.debug(logTag, "web url="+this.url);
			this.webView.loadUrl(this.url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showLoading() {
		if (loadView!=null) {
			loadView.showLoading();
		}
	}
	private void hideLoading() {
		if (loadView!=null) {
			loadView.hideLoading();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		setupStatusBar();
		initViews();
	}
	
	
	
	
	
	
	private class PageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returns the default result, which lets the WebView load the new URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoading();
		}
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hiding the loading view here keeps the animation from staying on screen when the
			// load fails.
			hideLoading();
		}
	}
	
}
