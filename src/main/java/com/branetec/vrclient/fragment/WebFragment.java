/*
 * Shows a titled page in a WebView. onCreateView inflates the layout and sets the title. loadPage
 * enables JavaScript, shows the loading animation and loads url. PageLoadClient hides the
 * animation when a page finishes and keeps followed links inside the same view. Only the
 * two-argument constructor sets title and url; an instance made with the no-argument constructor,
 * as the system does when it recreates a fragment, leaves both null.
 */
package com.branetec.vrclient.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvevik.lgplayer.R;
import com.branetec.vrclient.config.Logger;
import com.branetec.vrclient.view.CommonLoadAnimView;

public class WebFragment extends Fragment {
	private final static String TAG = WebFragment.class.getName();
	private Activity activity;
	private String url, title;
	private CommonLoadAnimView loadAnimView;
	private WebView webView;
	private View rootView;
	private TextView titleView;

	public WebFragment() {
	}

	public WebFragment(String title, String url) {
		this.title = title;
		this.url = url;
	}

	/**
	 * Must run after rootView is inflated, because it looks the WebView up inside it.
	 */
	private void loadPage() {
		try {
			webView = (WebView) rootView.findViewById(R.id.webview);

			Logger.debug(TAG, url);
			webView.setWebViewClient(new PageLoadClient());
			webView.getSettings().setJavaScriptEnabled(true);
			showLoading();
			webView.loadUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showLoading() {

		if (loadAnimView != null) {
			loadAnimView.showLoading();
		}
	}

	private void hideLoading() {
		if (loadAnimView != null) {
			loadAnimView.hideLoading();
		}
	}

	@Override
	public void onAttach(Activity activity2) {
		super.onAttach(activity2);
		this.activity = activity2;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_commont_layout, container, false);
		titleView = (TextView) rootView.findViewById(R.id.fragment_head_title);
		titleView.setText(title);
		loadPage();
		return rootView;
	}

	private class PageLoadClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			hideLoading();
		}

		/**
		 * Loads each requested URL in this same view and returns true to tell WebView the
		 * navigation is handled, so links never leave the fragment.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.debug(TAG, "onPause");
		com.f.a.g.b("WebFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		com.f.a.g.a("WebFragment");
	}
}
