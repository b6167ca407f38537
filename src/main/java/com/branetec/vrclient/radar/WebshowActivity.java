/*
 * Shows a web page in a WebView and supports fullscreen playback of videos in the page. onCreate
 * reads the url extra that start() puts in the Intent, sets up the views and the WebView, then
 * loads the page. The load view stays visible until PageWebViewClient reports that the page has
 * finished. FullscreenChromeClient moves a page's fullscreen video into videoContainer in
 * landscape and restores the WebView in portrait when it ends. WebView pause and resume follow the
 * activity lifecycle.
 */
package com.branetec.vrclient.radar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.NetUtils;
import com.branetec.vrclient.view.CommonLoadAnimView;

/**
 * 用WebView显示网页，启动方法为start(activity,url)
 */
public class WebshowActivity extends Activity {
	
	/**
	 * Non-null exactly while a fullscreen video view is attached to videoContainer;
	 * isCustomViewShown reads this.
	 */
	private View customView;
	private FrameLayout videoContainer;
	/**
	 * Kept so that onHideCustomView can tell the WebView that the fullscreen view is gone.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;
	
	private FullscreenChromeClient chromeClient;
	
	WebView webView;
	
	private View headLayout;
	
	private LinearLayout headBack;
	private TextView headTitle;
	
	private CommonLoadAnimView loadView;
	
	private String url="http://video.weibo.com/show?fid=1034:519e7ca63d2a0b0c8e043043089b5e07";
	/**
	 * Set by onConfigurationChanged to whether the last reported orientation was portrait.
	 */
	private Boolean portrait=true;
	
	public static void start(Activity activity,String url){
		try {
			Intent intent = new Intent(activity, WebshowActivity.class);
			// The extra key must match the one readUrlFromIntent looks for.
			intent.putExtra("url", url);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从Intent中读取网页地址
	 */
	private void readUrlFromIntent(){
		Intent intent = getIntent();
		// Without the extra, url keeps its preset default.
		if (intent!=null && intent.hasExtra("url")) {
			url = intent.getStringExtra("url");
		}
		System.out.println(" WebshowActivity url: "+url);
	}
	
	/***
	 * 初始化view
	 */
	private void initViews() {
		headLayout = findViewById(R.id.layout_head);
		headBack = (LinearLayout) findViewById(R.id.head_back);
		headTitle = (TextView) findViewById(R.id.head_title);	
		loadView=(CommonLoadAnimView) findViewById(R.id.common_loadview);
		
		headTitle.setText(R.string.online_show_web);
		//设置重新加载的监听
		loadView.setRetryListener(new WebshowActionClickListener(this));
		headBack.setOnClickListener(new WebshowCloseClickListener(this));
		
		// The header stays hidden, and onHideCustomView hides it again after fullscreen ends.
		headLayout.setVisibility(View.GONE);
		
		// webview显示网络链接初始化，声明客户端
		videoContainer = (FrameLayout) findViewById(R.id.video_view);
		webView = (WebView) findViewById(R.id.video_webview);
		
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		// A wide viewport with overview mode scales the page to fit the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		// Pages that rely on scripts or localStorage need these two settings.
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		
		// The chrome client is kept in a field so that hideCustomView can call it directly.
		chromeClient = new FullscreenChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new PageWebViewClient());
		
		webView.setOnKeyListener(new WebshowKeyListener(this));
	}
	
	/**
	 * 加载网页
	 * 如果没有网络，就提示没有网络
	 */
	final void loadPage() {
		try{
			if(NetUtils.isNetworkAvailable(getApplicationContext())){
				// showLoading comes before loadUrl, and PageWebViewClient.onPageFinished hides it
				// again.
				showLoading();
				System.out.println("WenshowActivity url: "+url);
				webView.loadUrl(url);
			}else{
				Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
				// When offline, the load view switches to its failed state instead of loading.
				loadView.showLoadFailed();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showLoading(){
		if(loadView!=null){
			loadView.showLoading();
		}
	}
	
	private void hideLoading(){
		if(loadView!=null){
			loadView.hideLoading();
		}
	}
	
	public boolean isCustomViewShown() {
		return customView != null;
	}
	
	public void hideCustomView(){
		// Leaving fullscreen through the chrome client restores the orientation and views; it does
		// nothing if no custom view is shown.
		chromeClient.onHideCustomView();
	}
	
	/**
	 *屏幕方向变化时，记录当前是否为竖屏
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){ //换成横屏
            Log.i("webview","   现在是横屏1");
            portrait=false;         
        }
        else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){ //换成竖屏
            Log.i("webview","   现在是竖屏1");
            portrait=true;      
        }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set before initViews, whose findViewById calls depend on it.
		setContentView(R.layout.activity_show_webview);
		try {
			// Order matters: url must be read and webView set up before loadPage uses them.
			readUrlFromIntent();
			initViews();
			loadPage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		System.out.println("webView onPause");
		try {
			if (webView != null) {
				try{
					// WebView.onPause is looked up by name and invoked reflectively; any failure
					// is only logged, and super.onPause still runs.
					webView.getClass().getMethod("onPause").invoke(webView,
						(Object[]) null);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		System.out.println("webView onResume");
		try {
			if (webView != null) {
				try{
				// Mirrors onPause, resuming the WebView reflectively before super.onResume.
				webView.getClass().getMethod("onResume").invoke(webView,
						(Object[]) null);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	

	/**
	 * 处理网页视频全屏播放的WebChromeClient
	 * 
	 * "onShowCustomView" 显示自定义内容，用来实现网页视频全屏播放.<br>
	 * "onHideCustomView" 隐藏自定义内容的视图<br>
	 */
	public class FullscreenChromeClient extends WebChromeClient {
		private Bitmap defaultVideoPoster;
		private View loadingView;

		public FullscreenChromeClient() {
		}

		@Override
		public View getVideoLoadingProgressView() {
			// The progress view is inflated once and reused on later calls.
			if (loadingView == null) {
				LayoutInflater inflater = LayoutInflater.from(WebshowActivity.this);
				loadingView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return loadingView;
		}
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			System.out.println("WebView onShowCustomView");
			// if a view already exists then immediately terminate the new one
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			headLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			// Only one fullscreen view is allowed at a time, so a second one is dismissed through
			// its own callback.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The view is added and the callback stored so that onHideCustomView can undo both.
			videoContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			videoContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {
			System.out.println("WebView onHideCustomView");
			// Returns at once when nothing is fullscreen, so repeated calls do nothing.
			if (customView == null)
				return;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			customView.setVisibility(View.GONE);
			videoContainer.removeView(customView);
			// customView is cleared before the WebView is notified, which ends the fullscreen
			// state.
			customView = null;
			videoContainer.setVisibility(View.GONE);
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
			headLayout.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The page title becomes the activity title.
			WebshowActivity.this.setTitle(title);
		}
	}
	
	/**
	 * WebViewClient主要帮助WebView处理各种通知、请求事件
	 */
	public class PageWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load each navigated URL itself.
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Ends the loading indicator that loadPage started.
			hideLoading();
		}
	}
}
